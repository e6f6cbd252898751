package loader

/** Loads the data of a model (a raw resource's bytes from its id), as made by a LoaderCallback. */
interface DataLoader
