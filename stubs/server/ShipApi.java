/* Backend stand-in (see Backend): the paths of one area of the app. */
package server;

class ShipApi {
    static void register(Backend backend) {
    }
}
