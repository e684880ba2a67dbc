// Shell standing in for a library internal: Room's SimpleSQLiteQuery.
package app.tasks;

public class QueryStatement {
    public QueryStatement(int kind, String sql) {
    }
}
