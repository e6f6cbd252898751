package app.labelloader

/** Loads a screen's labels (module texts) and tells a listener: audit.AuditLogger (load = fetchModules). */
typealias LabelLoader = audit.AuditLogger
