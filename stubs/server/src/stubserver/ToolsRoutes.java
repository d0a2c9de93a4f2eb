/*
 * Part of the backend stand-in (see StubServer): the tools server's rate tables, each served from
 * its table under the member name the calculators read. Tables: depositRates, loanRates,
 * forexDictionary, forexRates, taxLevels (with the number taxBase), socialInsurance.
 */
package stubserver;

public class ToolsRoutes {

    static final String TOOLS = "/tools/";

    public ToolsRoutes(StubServer server) {
        serve(server, "depositrate", "depositList", "depositRates");
        serve(server, "loanratesearch", "lendingList", "loanRates");
        serve(server, "forexdictionary", "result", "forexDictionary");
        serve(server, "forexrates", "foreignList", "forexRates");
        serve(server, "socialinsurance", "socialList", "socialInsurance");
        server.route(TOOLS + "salarytaxlevel", req -> StubServer.ok("taxBase", server.store.data.getIntValue("taxBase"),
                "taxList", server.store.table("taxLevels")));
    }

    /** The path answers the whole table, as the given member of the envelope. */
    private static void serve(StubServer server, String path, String member, String table) {
        server.route(TOOLS + path, req -> StubServer.ok(member, server.store.table(table)));
    }
}
