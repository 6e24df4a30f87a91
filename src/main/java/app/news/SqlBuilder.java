/*
 * Builds a SQL string by appending fragments to one StringBuilder in the order the methods are
 * called, prefixing every column with the table alias given to the constructor. No method adds
 * AND, commas or spacing between terms, so callers insert where or orderBy and any separators
 * themselves. toSql returns the text built so far and can be called at any point.
 */
package app.news;

/**
 * sql的build
 */

public class SqlBuilder {

    private StringBuilder sql = new StringBuilder();

    private String tableAlias;

    public SqlBuilder(String sqlPrefix, String tableAlias) {
        this.tableAlias = tableAlias;
        // The alias is appended straight after the prefix, so the prefix must supply its own
        // trailing space. For example, "SELECT * FROM news " with alias "n" gives "SELECT * FROM
        // news n".
        sql.append(sqlPrefix).append(tableAlias);
    }

    public SqlBuilder where() {
        sql.append(" WHERE ");
        return this;
    }

    public SqlBuilder limit(int offset, int page) {
        // limit(20, 10) appends " limit 20,10", which SQLite reads as skip 20 rows and return 10.
        sql.append(" limit ").append(offset).append(",").append(page);

        return this;
    }

    public SqlBuilder orderByAsc(String columnName) {
        sql.append(tableAlias).append(".").append(columnName).append(" ASC ");
        return this;
    }


    public SqlBuilder equalTo(String columnName, String value) {
        // Single quotes are doubled, so it's becomes 'it''s'. A null value is written as the
        // quoted text 'null'.
        sql.append(tableAlias).append(".").append(columnName).append("=")
                .append("'")
                .append(value == null ? null : value.replace("'", "''"))//转义单引号
                .append("'");
        return this;
    }

    public SqlBuilder compareColumns(String c1, String op, String c2) {
        // compareColumns("a", ">=", "b") gives "n.a >= n.b" for alias n; op is inserted as given.
        sql.append(tableAlias).append(".").append(c1)
                .append(" ")
                .append(op)
                .append(" ")
                .append(tableAlias).append(".").append(c2);
        return this;
    }

    public SqlBuilder orderBy() {
        sql.append(" ORDER BY ");
        return this;
    }

    public SqlBuilder orderByDesc(String columnName) {
        sql.append(tableAlias).append(".").append(columnName).append(" DESC ");
        return this;
    }

    /**
     * The value is appended verbatim, so the caller supplies the parentheses and any quoting. For
     * example, "(1,2,3)" gives "n.id IN (1,2,3)".
     */
    public SqlBuilder inList(String columnName, String value) {
        sql.append(tableAlias).append(".").append(columnName)
                .append(" IN ")
                .append(value);
        return this;
    }

    public String toSql() {
        return sql.toString();
    }
}
