// Part of the stand-in for the app's backend (see BackendServer): the router, HTTP method + path pattern
// to handler. A pattern is "/"-separated: a literal segment, "{}" for any one segment, or "**" (last) for
// the rest of the path. Where several routes match, the one with the most literal segments wins.
package backend;

import java.util.ArrayList;
import java.util.List;

final class Routes {

    interface Handler {
        Object handle(Call c) throws Exception;
    }

    static final class Route {
        final String method;
        final String[] segs;
        final boolean open;
        final Handler handler;
        final int literals;

        Route(String method, String pattern, boolean open, Handler handler) {
            this.method = method;
            this.segs = pattern.split("/");
            this.open = open;
            this.handler = handler;
            int n = 0;
            for (String s : segs) if (!s.equals("{}") && !s.equals("**")) n++;
            this.literals = n;
        }

        /** The matched parameters, or null when the path does not match. */
        List<String> match(String[] path) {
            List<String> params = new ArrayList<>();
            for (int i = 0; i < segs.length; i++) {
                if (segs[i].equals("**")) {
                    if (i >= path.length) return null;
                    params.add(String.join("/", java.util.Arrays.copyOfRange(path, i, path.length)));
                    return params;
                }
                if (i >= path.length) return null;
                if (segs[i].equals("{}")) params.add(path[i]);
                else if (!segs[i].equals(path[i])) return null;
            }
            return segs.length == path.length ? params : null;
        }
    }

    private final List<Route> routes = new ArrayList<>();

    /** A route that needs the auth parameters of a known user. */
    Routes on(String method, String pattern, Handler h) {
        routes.add(new Route(method, pattern, false, h));
        return this;
    }

    /** A route open to callers without auth (sign-up, pre-login data, website, files). */
    Routes open(String method, String pattern, Handler h) {
        routes.add(new Route(method, pattern, true, h));
        return this;
    }

    Route find(String method, String path, List<String> paramsOut) {
        String[] segs = path.isEmpty() ? new String[0] : path.split("/");
        Route best = null;
        List<String> bestParams = null;
        for (Route r : routes) {
            if (!r.method.equals(method) && !r.method.equals("*")) continue;
            List<String> p = r.match(segs);
            if (p != null && (best == null || r.literals > best.literals)) {
                best = r;
                bestParams = p;
            }
        }
        if (best != null) paramsOut.addAll(bestParams);
        return best;
    }

    /** Whether some route has this path under another method (for a 405 rather than a 404). */
    boolean knows(String path) {
        String[] segs = path.isEmpty() ? new String[0] : path.split("/");
        for (Route r : routes) if (r.match(segs) != null) return true;
        return false;
    }
}
