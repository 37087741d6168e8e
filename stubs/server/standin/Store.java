/*
 * The store of the server's stand-in: an in-memory H2 database, one per start, filled from seed.txt.
 * Every table holds text; its first column is the online id (the key). Values always go as SQL
 * parameters; table and column names are checked against a plain identifier pattern and quoted.
 */
package standin;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Pattern;

final class Store {

    private static final AtomicInteger COUNT = new AtomicInteger();
    private static final Pattern IDENT = Pattern.compile("[A-Za-z_][A-Za-z0-9_]{0,62}");

    final Connection db;
    final AtomicLong nextId = new AtomicLong(10000);      // fresh online ids, above the seed's

    /** A NOT IN condition for find(). */
    static final class Not {
        final Collection<String> values;

        Not(Collection<String> values) {
            this.values = values;
        }
    }

    Store() throws SQLException {
        db = DriverManager.getConnection("jdbc:h2:mem:standin" + COUNT.incrementAndGet() + ";DB_CLOSE_DELAY=-1");
        db.createStatement().execute("CREATE TABLE \"t_upload\" (\"id\" VARCHAR PRIMARY KEY, \"nom\" VARCHAR,"
                + " \"userId\" VARCHAR, \"contenu\" BLOB)");
    }

    List<String> cols(String t) throws SQLException {
        List<String> cols = new ArrayList<>();
        try (PreparedStatement st = db.prepareStatement("SELECT COLUMN_NAME FROM INFORMATION_SCHEMA.COLUMNS"
                + " WHERE TABLE_SCHEMA = 'PUBLIC' AND TABLE_NAME = ? ORDER BY ORDINAL_POSITION")) {
            st.setString(1, t);
            ResultSet rs = st.executeQuery();
            while (rs.next()) cols.add(rs.getString(1));
        }
        return cols;
    }

    /** The table's column named like one of the names, ignoring case; null if none. */
    String column(String t, String... names) throws SQLException {
        for (String n : names) for (String c : cols(t)) if (c.equalsIgnoreCase(n)) return c;
        return null;
    }

    /** Creates the table (first label = online id) or adds the labels it lacks; all text. */
    void ensure(String t, Collection<String> labels) throws SQLException {
        List<String> cols = cols(t);
        boolean create = cols.isEmpty();
        StringBuilder sql = new StringBuilder("CREATE TABLE " + q(t) + " (");
        for (String l : labels) {
            if (cols.contains(l)) continue;
            if (create) sql.append(cols.isEmpty() ? "" : ", ").append(q(l)).append(" VARCHAR");
            else db.createStatement().execute("ALTER TABLE " + q(t) + " ADD COLUMN " + q(l) + " VARCHAR");
            cols.add(l);
        }
        if (create) db.createStatement().execute(sql + ")");
    }

    List<Map<String, String>> find(String t, Map<String, ?> where) throws SQLException {
        return find(t, where, null, false);
    }

    /**
     * Rows whose columns match: a value (=), a collection (IN) or a Not (NOT IN); conditions on
     * columns the table lacks are skipped. Numbers sort as numbers.
     */
    List<Map<String, String>> find(String t, Map<String, ?> where, String order, boolean desc) throws SQLException {
        List<String> cols = cols(t);
        List<Map<String, String>> rows = new ArrayList<>();
        if (cols.isEmpty()) return rows;
        StringBuilder sql = new StringBuilder("SELECT * FROM " + q(t) + " WHERE 1=1");
        List<String> args = new ArrayList<>();
        for (Map.Entry<String, ?> e : where.entrySet()) {
            if (!cols.contains(e.getKey())) continue;
            Object v = e.getValue();
            Collection<?> list = v instanceof Not ? ((Not) v).values : v instanceof Collection ? (Collection<?>) v : null;
            if (list == null) {
                sql.append(" AND ").append(q(e.getKey())).append(v == null ? " IS NULL" : " = ?");
                if (v != null) args.add(v.toString());
            } else if (list.isEmpty()) {
                sql.append(v instanceof Not ? "" : " AND 1=0");
            } else {
                sql.append(" AND ").append(q(e.getKey())).append(v instanceof Not ? " NOT IN (" : " IN (")
                        .append("?, ".repeat(list.size() - 1)).append("?)");
                list.forEach(x -> args.add(String.valueOf(x)));
            }
        }
        if (order != null && cols.contains(order)) {
            String c = q(order);
            sql.append(" ORDER BY CASE WHEN REGEXP_LIKE(").append(c).append(", '^[0-9]{1,19}$') THEN LPAD(").append(c)
                    .append(", 19, '0') ELSE ").append(c).append(" END").append(desc ? " DESC" : "");
        }
        try (PreparedStatement st = db.prepareStatement(sql.toString())) {
            for (int i = 0; i < args.size(); i++) st.setString(i + 1, args.get(i));
            ResultSet rs = st.executeQuery();
            ResultSetMetaData md = rs.getMetaData();
            while (rs.next()) {
                Map<String, String> row = new LinkedHashMap<>();
                for (int i = 1; i <= md.getColumnCount(); i++) row.put(md.getColumnName(i), rs.getString(i) == null ? "" : rs.getString(i));
                rows.add(row);
            }
        }
        return rows;
    }

    Map<String, String> one(String t, String col, String value) throws SQLException {
        if (value == null) return null;
        List<Map<String, String>> rows = find(t, StandInServer.where(col, value));
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The row, or one with every column empty when there is none (a reply must carry every key). */
    Map<String, String> orEmpty(String t, Map<String, String> row) throws SQLException {
        if (row != null) return row;
        Map<String, String> empty = new LinkedHashMap<>();
        for (String c : cols(t)) empty.put(c, "");
        return empty;
    }

    /**
     * Stores a row sent by the app: an existing online id is updated; otherwise, unless a stored row
     * already holds the same values in the check columns (all sent columns if none), it is inserted
     * (with a fresh positive id when it has none). Columns the table lacks are dropped. Returns the id.
     */
    String store(String t, Map<String, String> row, List<String> check) throws SQLException {
        List<String> cols = cols(t);
        String key = cols.get(0);
        row.keySet().retainAll(cols);
        String id = row.get(key);
        if (!blank(id) && one(t, key, id) != null) {
            update(t, id, row);
            return id;
        }
        Map<String, Object> same = new LinkedHashMap<>();
        for (String c : check.isEmpty() ? row.keySet() : check) if (!c.equals(key) && row.containsKey(c)) same.put(c, row.get(c));
        List<Map<String, String>> found = same.isEmpty() ? List.of() : find(t, same);
        if (!found.isEmpty()) return found.get(0).get(key);
        if (blank(id)) row.put(key, id = String.valueOf(nextId.getAndIncrement()));
        List<String> names = new ArrayList<>(row.keySet());
        StringBuilder sql = new StringBuilder("INSERT INTO " + q(t) + " (");
        for (int i = 0; i < names.size(); i++) sql.append(i == 0 ? "" : ", ").append(q(names.get(i)));
        try (PreparedStatement st = db.prepareStatement(sql + ") VALUES (" + "?, ".repeat(names.size() - 1) + "?)")) {
            for (int i = 0; i < names.size(); i++) st.setString(i + 1, row.get(names.get(i)));
            st.executeUpdate();
        }
        return id;
    }

    void update(String t, String id, Map<String, String> row) throws SQLException {
        List<String> cols = cols(t);
        List<String> names = new ArrayList<>();
        for (String c : row.keySet()) if (cols.contains(c) && !c.equals(cols.get(0))) names.add(c);
        if (names.isEmpty()) return;
        StringBuilder sql = new StringBuilder("UPDATE " + q(t) + " SET ");
        for (int i = 0; i < names.size(); i++) sql.append(i == 0 ? "" : ", ").append(q(names.get(i))).append(" = ?");
        try (PreparedStatement st = db.prepareStatement(sql + " WHERE " + q(cols.get(0)) + " = ?")) {
            for (int i = 0; i < names.size(); i++) st.setString(i + 1, row.get(names.get(i)));
            st.setString(names.size() + 1, id);
            st.executeUpdate();
        }
    }

    void delete(String t, String id) throws SQLException {
        List<String> cols = cols(t);
        if (blank(id) || cols.isEmpty()) return;
        try (PreparedStatement st = db.prepareStatement("DELETE FROM " + q(t) + " WHERE " + q(cols.get(0)) + " = ?")) {
            st.setString(1, id);
            st.executeUpdate();
        }
    }

    /** Keeps an uploaded file's bytes; returns its id. */
    String saveFile(String nom, String userId, byte[] data) throws SQLException {
        String id = String.valueOf(nextId.getAndIncrement());
        try (PreparedStatement st = db.prepareStatement("INSERT INTO \"t_upload\" VALUES (?, ?, ?, ?)")) {
            st.setString(1, id);
            st.setString(2, nom);
            st.setString(3, userId);
            st.setBytes(4, data);
            st.executeUpdate();
        }
        return id;
    }

    byte[] file(String id) throws SQLException {
        try (PreparedStatement st = db.prepareStatement("SELECT \"contenu\" FROM \"t_upload\" WHERE \"id\" = ?")) {
            st.setString(1, id);
            ResultSet rs = st.executeQuery();
            return rs.next() ? rs.getBytes(1) : null;
        }
    }

    /**
     * seed.txt: "@table|col|col..." declares a table (first column = online id); "table|col=value|..."
     * is a row. In the members' table a "password" cell is kept as its SHA-256 in encrypted_password.
     * A "{aujourdhui}" cell is the day the stand-in starts (yyyy-MM-dd), for rows that must be current.
     */
    void loadSeed() throws Exception {
        InputStream in = Store.class.getResourceAsStream("/seed.txt");
        if (in == null) in = Files.newInputStream(Path.of("stubs/seed/seed.txt"));
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            for (String line; (line = r.readLine()) != null; ) {
                line = line.strip();
                if (line.isEmpty() || line.startsWith("#")) continue;
                String[] cells = line.split("\\|");
                if (line.startsWith("@")) {
                    ensure(cells[0].substring(1), Arrays.asList(cells).subList(1, cells.length));
                    continue;
                }
                Map<String, String> row = new LinkedHashMap<>();
                for (int i = 1; i < cells.length; i++) {
                    String[] kv = cells[i].split("=", 2);
                    if (kv[0].equals("password")) row.put("encrypted_password", sha256(kv[1]));
                    else row.put(kv[0], kv[1].equals("{aujourdhui}") ? java.time.LocalDate.now().toString() : kv[1]);
                }
                List<String> cols = cols(cells[0]);
                if (!cols.isEmpty() && !cols.containsAll(row.keySet())) throw new IllegalStateException("seed.txt, colonne inconnue: " + line);
                ensure(cells[0], row.keySet());
                store(cells[0], row, List.of());
            }
        }
    }

    static String q(String ident) {
        if (ident == null || !IDENT.matcher(ident).matches()) throw new IllegalArgumentException("nom invalide: " + ident);
        return "\"" + ident + "\"";
    }

    /** An id that is not one: empty, "0" or "null". */
    static boolean blank(String v) {
        return v == null || v.isBlank() || v.equals("0") || v.equals("null");
    }

    static String sha256(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
