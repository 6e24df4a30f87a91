/*
 * Splits an SQL script into statements line by line. Each line loses any "--" tail and surrounding
 * space. Lines inside block comments are skipped. The remaining lines are joined with single
 * spaces until a line ends with ";", which closes one statement. read must run before
 * getStatements, which is null until then.
 */
package app.news;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

public class SqlStatementParser {

    private boolean inBlockComment = false;
    private List<String> statements;

    private String stripComment(String line) {
        // TODO: doesn't account for quoted text
        int index = line.indexOf("--");
        if (index != -1) {
            line = line.substring(0, index);
        }
        return line;
    }

    public static List<String> parse(Reader reader) throws IOException {
        SqlStatementParser parser = new SqlStatementParser();
        parser.read(reader);
        return parser.getStatements();
    }


    public List<String> getStatements() {
        return statements;
    }

    public void read(Reader reader) throws IOException {
        BufferedReader in = new BufferedReader(reader);
        statements = new ArrayList<String>();

        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = in.readLine()) != null) {
            line = stripComment(line);
            line = line.trim();
            if (line.length() == 0) {
                continue;
            }

            if (line.startsWith("/*")) {
                // a comment opened and closed on the same line does not span further lines
                inBlockComment = !line.endsWith("*/");
                continue;
            }

            if (inBlockComment && line.endsWith("*/")) {
                inBlockComment = false;
                continue;
            }

            if (inBlockComment) {
                continue;
            }

            sb.append(line);

            // Example: "CREATE TABLE t (" then "id INTEGER);" gives "CREATE TABLE t ( id
            // INTEGER);". A line such as "A; B;" stays one string, because a split happens only at
            // a line's end.
            if (!line.endsWith(";")) {
                sb.append(" ");
            } else {
                statements.add(sb.toString());
                sb.setLength(0);
            }
        }

        in.close();

        // Text left over without a closing semicolon makes the whole parse fail, and no statements
        // are returned.
        if (sb.length() > 0) {
            throw new IOException("incomplete sql statement (missing semicolon?): " + sb.toString());
        }
    }

}
