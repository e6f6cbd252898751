/*
 * Stand-in for the utility's servers (part of the in-memory test server in this folder): the
 * interface each part's endpoint file implements.
 */
package stubserver;

/**
 * A set of endpoints of the stand-in server. A class in package stubserver whose name ends with
 * "Endpoints", with a no-argument constructor, is found and registered when a server starts; each
 * server gets its own instance, so fields hold that server's state.
 */
public interface Endpoints {
    void register(StubServer server);
}
