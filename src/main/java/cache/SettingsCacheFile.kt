package cache

import java.io.File

/** The file the last fetched settings are cached in. */
class SettingsCacheFile(val file: File)
