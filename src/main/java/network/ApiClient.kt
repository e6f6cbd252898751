package network

/** The app's request client under the name the contact form imports. */
typealias ApiClient = net.ApiClient
