package sender

/** Sends a transport's waiting events at once (SwitchRunnable's last kind): [reference] is the transport. */
class SettingsDispatcher(@JvmField val reference: Any?)
