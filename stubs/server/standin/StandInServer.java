/*
 * Stand-in for the app's HTTP server, which is not available. It is reconstructed from the requests
 * the app sends (form fields, read modes, the JSON keys each caller reads):
 * it stores what the app sends in an in-memory H2 store (Store), seeded from seed.txt, and answers
 * from what the store holds. No canned answers. It grants no subscription and no payment of its own.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StandInServer {

    private static final Pattern ORDER = Pattern.compile("(?i)\\s*ORDER\\s+BY\\s+([A-Za-z_][A-Za-z0-9_]*)(\\s+(ASC|DESC))?\\s*");
    private static final Pattern GROUP = Pattern.compile("(?i)\\s*GROUP\\s+BY\\s+([A-Za-z_][A-Za-z0-9_]*)\\s*");
    private static final Pattern LIMIT = Pattern.compile("(?i)\\s*LIMIT\\s+(\\d{1,6})\\s*,\\s*(\\d{1,6})\\s*");
    private static final String MEMBRE = "mazoughou_qcm_membre";
    private static final List<String> PASSWORDS = List.of("Mot_de_Passe", "encrypted_password");
    private static final Set<String> SINGLE_ROW = Set.of("add_evaluation", "add_note_cours", "add_scolarite_frais");

    /**
     * Row-upload endpoints: path -> {table, key of the rows in the reply, scope}. The scope lists
     * "param>column" (or "name" when both are the same): the reply keeps the rows whose column equals
     * the request's field, when the field is sent and not empty ("!": even when empty).
     */
    private static final Map<String, String[]> SYNC = new HashMap<>();
    static {
        sync("add_play", "t_exercice_play", "item", "idEnoncee idUserExosPlay>idOperateur!");
        sync("add_exos_enoncee", "t_exercice_enoncee", "item", "idEnoncee>id idMatiere type>typeExos source>sourceExos");
        sync("add_exos_question", "t_exercice_question", "item", "idEnoncee");
        sync("add_exos_reponse", "t_exercice_reponse", "item", "idQuestion");
        sync("add_score", "t_exercice_score", "item", "idExosPlay");
        sync("add_evaluation", "t_evaluation", "item", "idMatiere anneeUniv groupePedagogique");
        sync("add_evaluation_question", "t_evaluation_question", "item", "idEnoncee");
        sync("add_enoncee_evaluation", "evaluation_enoncee", "item", "idEvaluation");
        sync("add_presence_evaluation", "presenceeval", "item", "");
        sync("add_score_evaluation", "reponseevalsauve", "item", "idPresence");
        sync("add_note_cours", "t_note_cours", "item", "idMatiere");
        sync("add_note_cours_2", "t_note_cours", "item", "idMatiere");
        sync("add_releve_note", "t_releve_note", "note", "idMatiere");
        sync("add_prof", "t_professeur_univ", "user", "idMatiere");
        sync("add_prof_2", "t_prof_assistant", "user", "idMatiere");
        sync("add_prof_liste", "t_prof_univ_liste", "item", "idEcole");
        sync("add_matiere_", "t_matiere_univ", "item", "idNiveau");
        sync("add_student", "t_etudiant_univ", "user", "anneeUniv");
        sync("add_niveau", "t_niveau_univ", "item", "id>idProfil");
        sync("add_profil_ecole", "t_profil_univ", "item", "idEcole>idEcoleMere");
        sync("add_chapitre", "t_chapitre_univ", "item", "idMatiere");
        sync("add_calender", "t_univ_cours_calender", "item", "idMatiere groupePedag anneeUniv");
        sync("add_deroulement_cours", "t_univ_lecon", "item", "idMatiere groupePedag anneeUniv");
        sync("add_scolarite_frais", "t_univ_finance_cout_formation", "frais", "");
        sync("add_scolarite_payement", "t_univ_finance_paye_formation", "payement", "anneeUniv");
        sync("add_tracking", "t_tracking", "item", "");
        sync("add_tracking_member", "t_tracking_member", "item", "");
        sync("search_presence_apprenant", "t_univ_lecon_present", "presence", "idLecon");
    }

    private static void sync(String path, String table, String array, String scope) {
        SYNC.put(path, new String[] {table, array, scope});
    }

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Store s;

    private StandInServer(int port) throws Exception {
        s = new Store();
        s.loadSeed();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    public static StandInServer start(int port) {
        try {
            return new StandInServer(port);
        } catch (Exception e) {
            throw new IllegalStateException("Le serveur de remplacement ne démarre pas", e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public Connection db() {
        return s.db;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        try {
            s.db.createStatement().execute("SHUTDOWN");
        } catch (SQLException ignored) {
            // the store is gone either way
        }
    }

    public static void main(String[] args) throws InterruptedException {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Serveur de remplacement: " + server.baseUrl());
        Thread.currentThread().join();
    }

    // ============================================================ HTTP

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            Map<String, String> p = new LinkedHashMap<>();
            Map<String, byte[]> files = new LinkedHashMap<>();
            Wire.parseForm(ex.getRequestURI().getRawQuery(), p);
            byte[] body = ex.getRequestBody().readAllBytes();
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (ct.startsWith("multipart/form-data")) {
                Wire.parseMultipart(body, ct.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1"), p, files);
            } else {
                Wire.parseForm(new String(body, StandardCharsets.UTF_8), p);
            }
            Object reply;
            synchronized (this) {
                reply = dispatch(path, p, files);
            }
            if (reply == null) {
                code = 404;
                reply = fail("Adresse inconnue: /" + path);
            }
            if (reply instanceof byte[]) {
                type = "application/octet-stream";
                out = (byte[]) reply;
            } else if (reply instanceof String) {
                type = "text/html; charset=utf-8";
                out = ((String) reply).getBytes(StandardCharsets.UTF_8);
            } else {
                out = Wire.json(reply).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            out = Wire.json(fail("Requête invalide: " + e.getMessage())).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private Object dispatch(String path, Map<String, String> p, Map<String, byte[]> files) throws Exception {
        switch (path) {
            case "login": return login(p);
            case "add_data": case "add_data_2": case "add_control_prof": case "add_controle_presence_student": return generic(path, p);
            case "add_ecole": return ecoles();
            case "search_user": return searchUser(p);
            case "search_annee_univ": return anneesUniv(p);
            case "search_salle": return salles(p);
            case "search_type_salle": return ok("item", like(s.find("t_univ_salle", where("idTypeSalle", need(p, "id"))), p.get("value"), "labelSalle", "numeroSalle"));
            case "search_salle_materiel": return ok("item", numbers(s.find("t_salle_materiel", where("idSalle", need(p, "id"))), "quantite"));
            case "search_salle_responsable": return responsables(p);
            case "search_evaluation": case "aff_emploi": case "search_emploi": return evaluations(p);
            case "search_journal": return journal(p);
            case "search_information": return information(p);
            case "notification": return notification(p);
            case "send_message": return sendMessage(p);
            case "search_solde_detail": return solde(p);
            case "comment_api": return comment(p);
            case "aff_scolarite_payement": return scolarite(p);
            case "affNoteIndividuelle_json.php": return releveIndividuel(p);
            case "about_telratro_mon_ecole": return about();
            case "sav_img_profil": case "savImgProfil_json.php": case "postVideo_string.php": case "postAudio_json.php": return upload(path, p, files);
            case "add_parent": return addParent(p);
            case "add_administration_join": return administration(p);
            default:
                if (path.startsWith("fichier/")) return s.file(path.substring(8).replaceFirst("/.*", ""));
                if (s.one("t_fichier_cours", "lienFichier", path) != null) return seedFile(path);
                if (path.matches("audioQuestion/audioQuestion_\\d+\\.mp3")) return audioQuestion(path.replaceAll("\\D+(\\d+)\\.mp3", "$1"));
                if (path.matches("videoCousUniv/nos_cours_videoCousUniv_\\d+\\.mp4")) return videoChapitre(path.replaceAll("\\D+(\\d+)\\.mp4", "$1"));
                if (path.matches("membres/membre\\d+_\\d+\\.png")) return photoMembre(path.replaceAll("\\D+(\\d+)_\\d+\\.png", "$1"));
                return SYNC.containsKey(path) ? sync(path, p) : null;
        }
    }

    // ============================================================ sign-in

    private Object login(Map<String, String> p) throws SQLException {
        Map<String, String> m = s.one(MEMBRE, "E_Mail", need(p, "email"));
        if (m == null || !Store.sha256(need(p, "password")).equals(m.get("encrypted_password"))) {
            return map("error", true, "error_msg", "E-mail ou mot de passe incorrect", "user", new LinkedHashMap<>());
        }
        return map("error", false, "error_msg", "", "user", hidePasswords(m));
    }

    // ============================================================ generic table endpoints

    /** Column indexes a read or check mode compares (the roles of DataBaseManager.getEntry). ix = off,on,label,parent,single,dual. */
    private static int[] modeIndexes(String mode, int[] ix) {
        switch (String.valueOf(mode)) {
            case "ByLocalId": return new int[] {ix[0]};
            case "ByOnLineId": return new int[] {ix[1]};
            case "ByParentId": return new int[] {ix[3]};
            case "ByLabel": return new int[] {ix[3], ix[2]};
            case "BySingleEntry": return new int[] {ix[4]};
            case "ByDualEntry": return new int[] {ix[4], ix[5]};
            case "ByTrialEntry": return new int[] {ix[2], ix[3], ix[4]};
            case "ByQuardEntry": return new int[] {ix[2], ix[3], ix[4], ix[5]};
            case "ByQuintEntry": return new int[] {ix[1], ix[2], ix[3], ix[4], ix[5]};
            case "BySixEntry": return ix.clone();
            default: return new int[0];
        }
    }

    private Object generic(String path, Map<String, String> p) throws SQLException {
        String t = need(p, "tblName");
        List<String> labels = new ArrayList<>();
        for (int k = 0; p.containsKey("tbl_rowLabel[" + k + "]"); k++) labels.add(p.get("tbl_rowLabel[" + k + "]"));
        if (labels.isEmpty() || t.equals("t_upload")) throw new IllegalArgumentException("table ou colonnes manquantes");
        s.ensure(t, labels);
        int[] ix = new int[6];
        String[] names = {"idOffLineIndex", "idOnLineIndex", "labelIndex", "idParentIndex", "singleEntryIndex", "dualEntryIndex"};
        for (int i = 0; i < 6; i++) ix[i] = (int) toLong(p.getOrDefault(names[i], "0"));
        // uploads first, so that the read returns them
        for (int r = 0; hasPrefix(p, "tbl_rowValue_add[" + r + "]["); r++) {
            Map<String, String> row = new LinkedHashMap<>();
            for (int k = 0; k < labels.size(); k++) {
                String v = p.get("tbl_rowValue_add[" + r + "][" + k + "]");
                if (v != null) row.put(labels.get(k), v);
            }
            if (t.equals(MEMBRE)) row.keySet().removeAll(PASSWORDS);          // never set this way
            if ("delete".equals(p.get("typeReqAdd[" + r + "]"))) {                // a row the app deleted, by its online id
                s.delete(t, row.get(labels.get(0)));
                continue;
            }
            List<String> check = new ArrayList<>();
            for (int x : modeIndexes(p.get("typeReqCheck[" + r + "]"), ix)) if (x >= 0 && x < labels.size()) check.add(labels.get(x));
            s.store(t, row, check);
        }
        // read: 1-D values are an IN list (array modes) or positional; 2-D row 0 holds one value per column
        String mode = p.getOrDefault("typeReqGet", "all");
        List<String> values = new ArrayList<>();
        for (int i = 0; p.containsKey("tbl_rowValue_search[" + i + "]"); i++) values.add(p.get("tbl_rowValue_search[" + i + "]"));
        Map<String, Object> w = new LinkedHashMap<>();
        if (mode.startsWith("ByArrayEntry") || mode.equals("ByNoarrayEntry")) {
            if (ix[4] < labels.size()) w.put(labels.get(ix[4]), mode.equals("ByNoarrayEntry") ? new Store.Not(values) : values);
        } else {
            for (int x : modeIndexes(mode, ix)) {
                if (x < 0 || x >= labels.size()) continue;
                String cell = "tbl_rowValue_search[0][" + x + "]";
                String v = p.containsKey(cell) ? p.get(cell) : x < values.size() ? values.get(x) : null;
                if (v != null && !v.equals(labels.get(x))) w.put(labels.get(x), v);   // a cell holding its column's name means any
            }
        }
        if (path.startsWith("add_contro")) {
            for (String f : new String[] {"dateCOntrole", "idEcole", "idNiveau", "anneeUniv"}) {
                String c = f.equals("dateCOntrole") ? s.column(t, "dateControle", "dateArrivee") : s.column(t, f);
                if (c != null && !Store.blank(p.get(f))) w.put(c, p.get(f));
            }
        }
        List<String> cols = s.cols(t);
        Matcher order = ORDER.matcher(p.getOrDefault("reqOrder", ""));
        boolean ordered = order.matches() && cols.contains(order.group(1));
        List<Map<String, String>> rows = s.find(t, w, ordered ? order.group(1) : null, ordered && "desc".equalsIgnoreCase(order.group(3)));
        Matcher group = GROUP.matcher(p.getOrDefault("reqGroup", ""));
        if (group.matches() && cols.contains(group.group(1))) {
            Set<String> seen = new LinkedHashSet<>();
            rows.removeIf(r -> !seen.add(r.get(group.group(1))));
        }
        Matcher limit = LIMIT.matcher(p.getOrDefault("reqLimit", ""));
        if (limit.matches()) {
            int from = Math.min(rows.size(), Integer.parseInt(limit.group(1)));
            rows = rows.subList(from, Math.min(rows.size(), from + Integer.parseInt(limit.group(2))));
        }
        List<Object> item = new ArrayList<>();
        for (Map<String, String> r : rows) {
            Map<String, Object> o = new LinkedHashMap<>();
            for (String l : labels) o.put(l, t.equals(MEMBRE) && PASSWORDS.contains(l) ? "" : r.getOrDefault(l, ""));
            item.add(o);
        }
        return map("error", false, "error_msg", "", "error_get", false, "error_msg_get", "", "error_add", false, "error_msg_add", "",
                "reqString", "", "reqArray", "", "reqString_get", "", "reqArray_get", "", "item", item);
    }

    // ============================================================ row-upload endpoints

    /** Rows sent as "<column>_<i>" with "action_<i>" (or "action<i>"): stored, then the rows of the scope asked for. */
    private Object sync(String path, Map<String, String> p) throws SQLException {
        String[] conf = SYNC.get(path);
        String t = conf[0];
        boolean rows = p.containsKey("action_0") || p.containsKey("action0");
        if (!rows && p.containsKey("action") && SINGLE_ROW.contains(path)) single(path, t, p);
        if (!rows && path.equals("add_profil_ecole") && p.containsKey("labelProfil")) {
            s.store(t, map2("labelProfil", p.get("labelProfil"), "idEcoleMere", need(p, "idEcole"), "validProfil", "1",
                    "dateProfilUniv", now(), "emailRecteur", p.get("userEmail")), List.of("labelProfil", "idEcoleMere"));
        }
        if (s.cols(t).isEmpty()) learn(t, p);
        List<String> cols = s.cols(t);
        for (int i = 0; p.containsKey("action_" + i) || p.containsKey("action" + i); i++) {
            String action = p.containsKey("action_" + i) ? p.get("action_" + i) : p.get("action" + i);
            Map<String, String> row = new LinkedHashMap<>();
            for (String c : cols) if (p.containsKey(c + "_" + i)) row.put(c, p.get(c + "_" + i));
            if (row.isEmpty()) continue;
            if (action.equals("Supprimer") || action.equals("delete")) s.delete(t, row.get(cols.get(0)));
            else s.store(t, row, List.of());
        }
        Map<String, Object> w = new LinkedHashMap<>();
        for (String sc : conf[2].split(" ")) {
            String[] pc = sc.replace("!", "").split(">");
            String c = pc[pc.length - 1], v = p.get(pc[0]);
            if (!sc.isEmpty() && v != null && (!v.isEmpty() || sc.endsWith("!")) && cols.contains(c)) w.put(c, v);
        }
        Set<String> niveaux = niveaux(p);
        if (niveaux != null && path.startsWith("add_prof") && !path.equals("add_prof_liste") && !p.containsKey("idMatiere")) {
            w.put("idMatiere", values(s.find("t_matiere_univ", where("idNiveau", niveaux)), "idMatiere"));
        } else if (niveaux != null && (path.equals("add_student") || path.equals("add_scolarite_frais"))) {
            w.put("idNiveau", niveaux);
        } else if (niveaux != null && path.equals("add_scolarite_payement")) {
            w.put("idEtudiant", values(s.find("t_etudiant_univ", where("idNiveau", niveaux)), "idEtudiant"));
        } else if (path.equals("add_presence_evaluation") && (p.containsKey("idEvaluation") || p.containsKey("tbl_idEvaluation[]"))) {
            Object ev = p.containsKey("idEvaluation") ? p.get("idEvaluation") : Arrays.asList(p.get("tbl_idEvaluation[]").split(","));
            w.put("idEnoncee", values(s.find("evaluation_enoncee", where("idEvaluation", ev)), "id"));
        }
        List<Map<String, String>> found = s.find(t, w);
        if (path.equals("add_exos_enoncee") && p.containsKey("beginIndex")) {
            int from = Math.min(found.size(), (int) toLong(p.get("beginIndex")));
            found = found.subList(from, Math.min(found.size(), from + (int) toLong(p.getOrDefault("endIndex", "50"))));
        }
        if (path.equals("add_student")) found = like(found, p.get("value"), "nomEtudiant", "prenomEtudiant", "matricul", "emailTelratroEtudiant");
        List<Object> items = new ArrayList<>(), users = new ArrayList<>(), coefficients = new ArrayList<>();
        for (Map<String, String> r : found) {
            Map<String, Object> o = new LinkedHashMap<>(r);
            if (path.equals("add_play")) {                // the attempt, with its statement's columns, and its player
                Map<String, String> e = s.orEmpty("t_exercice_enoncee", s.one("t_exercice_enoncee", "id", r.get("idEnoncee")));
                e.forEach(o::putIfAbsent);
                o.put("idOperateurEnoncee", e.get("idOperateur"));
                o.put("dateSavEnoncee", e.get("dateSav"));
                users.add(memberBy("id", r.get("idOperateur")));
            } else if (path.equals("add_prof") || path.equals("add_prof_2")) {
                o = withMember(r, r.get("emailProf"));
            } else if (path.equals("add_student")) {
                o = withMember(r, r.get("emailTelratroEtudiant"));
            } else if (path.equals("search_presence_apprenant")) {   // user[i] is the student of presence[i]
                users.add(s.orEmpty("t_etudiant_univ", s.one("t_etudiant_univ", "idEtudiant", r.get("idEtudiant"))));
            } else if (path.equals("add_matiere_")) {
                o.put("nbrNote", toLong(r.get("nbrNote")));
                coefficients.add(s.find("t_coefficient_note", where("idMatiere", r.get("idMatiere"))));
            }
            items.add(o);
        }
        Map<String, Object> reply = map("error", false, "error_msg", "", "error_search", false, "error_msg_search", "",
                "error_search_msg", "", "error_add", false, "error_msg_add", "", "error_add_msg", "", "error_absence", false);
        reply.put(conf[1], items);
        reply.putIfAbsent("item", items);
        reply.putIfAbsent("user", users);
        reply.put("coefficient", coefficients);
        return reply;
    }

    /** One row sent as plain fields: action Supprimer (by id), an update (id known) or an insert. */
    private void single(String path, String t, Map<String, String> p) throws SQLException {
        List<String> cols = s.cols(t);
        String key = cols.get(0);
        String id = p.get(path.equals("add_scolarite_frais") ? "idPayeFormation" : key);
        if ("Supprimer".equals(p.get("action"))) {
            s.delete(t, id);
            return;
        }
        Map<String, String> row = new LinkedHashMap<>();
        for (String c : cols) if (p.containsKey(c) && !c.equals(key)) row.put(c, p.get(c));
        if (p.containsKey("matricul") && !row.containsKey("idEtudiant")) {     // a mark given by matricule and year
            Map<String, Object> w = where("matricul", p.get("matricul"));
            w.put("anneeUniv", p.get("anneeUniv"));
            List<Map<String, String>> e = s.find("t_etudiant_univ", w);
            if (!e.isEmpty()) row.put("idEtudiant", e.get(0).get("idEtudiant"));
        }
        for (String c : new String[] {"emailProf", "emailOperateur"}) if (cols.contains(c) && p.containsKey("userEmail")) row.put(c, p.get("userEmail"));
        for (String c : new String[] {"dateSav", "dateSavEval"}) if (cols.contains(c)) row.put(c, now());
        if (!Store.blank(id) && s.one(t, key, id) != null) s.update(t, id, row);
        else s.store(t, row, List.of());
    }

    /** A table the app names but nothing declared: its columns are learnt from row 0's field names. */
    private void learn(String t, Map<String, String> p) throws SQLException {
        Set<String> labels = new LinkedHashSet<>(List.of("id"));
        for (String k : p.keySet()) if (k.endsWith("_0") && !k.equals("action_0") && !k.equals("idLocal_0")) labels.add(k.substring(0, k.length() - 2));
        s.ensure(t, labels);
    }

    // ============================================================ search, view and message endpoints

    private Object ecoles() throws SQLException {
        List<Object> list = new ArrayList<>();
        for (Map<String, String> e : s.find("t_ecole", Map.of())) {
            Map<String, String> q = s.orEmpty("t_quartier", s.one("t_quartier", "idQuartier", e.get("idQuartier")));
            Map<String, String> c = s.orEmpty("t_commune", s.one("t_commune", "idCommune", q.get("idCommune")));
            Map<String, Object> o = new LinkedHashMap<>(s.orEmpty("t_ville", s.one("t_ville", "idVille", c.get("idVille"))));
            o.putAll(c);
            o.putAll(q);
            o.putAll(e);
            list.add(o);
        }
        return ok("ecole", list);
    }

    /** GET ?idEcole=: the school's academic years, as a JSON array. */
    private Object anneesUniv(Map<String, String> p) throws SQLException {
        return numbers(s.find("t_annee_univ", where("idEcole", need(p, "idEcole")), "anneeUniv", true), "anneeUniv", "nbrGroupePedag");
    }

    private Object searchUser(Map<String, String> p) throws SQLException {
        List<Object> users = new ArrayList<>();
        for (Map<String, String> m : like(s.find(MEMBRE, Map.of()), p.get("value"), "Nom", "Prenom", "E_Mail")) users.add(hidePasswords(m));
        return ok("user", users);
    }

    private Object salles(Map<String, String> p) throws SQLException {
        List<Map<String, String>> types = s.find("t_type_salle", where("idEcole", need(p, "id")));
        List<Object> parents = new ArrayList<>();
        String key = s.cols("t_type_salle").isEmpty() ? "" : s.cols("t_type_salle").get(0);
        for (Map<String, String> ty : types) {
            ty.put("nbrSalle", String.valueOf(s.find("t_univ_salle", where("idTypeSalle", ty.get(key))).size()));
            parents.add(s.orEmpty("t_ecole", s.one("t_ecole", "idEcole", ty.get("idEcole"))));
        }
        return ok("item", types, "itemParent", parents);
    }

    private Object responsables(Map<String, String> p) throws SQLException {
        List<Map<String, String>> items = s.find("t_salle_responsable", where("idSalle", need(p, "id")));
        List<Object> parents = new ArrayList<>();
        for (Map<String, String> r : items) parents.add(memberBy("E_Mail", r.get("emailResponsable")));
        return ok("item", items, "itemParent", parents);
    }

    /** Evaluations of a school's subjects, with the labels of the subject, level, programme and school. */
    private Object evaluations(Map<String, String> p) throws SQLException {
        Set<String> niveaux = niveaux(p);
        Map<String, Object> w = new LinkedHashMap<>();
        if (niveaux != null) w.put("idMatiere", values(s.find("t_matiere_univ", where("idNiveau", niveaux)), "idMatiere"));
        List<Map<String, String>> items = new ArrayList<>();
        for (Map<String, String> ev : s.find("t_evaluation", w, "dateEval1", false)) {
            Map<String, String> m = s.orEmpty("t_matiere_univ", s.one("t_matiere_univ", "idMatiere", ev.get("idMatiere")));
            Map<String, String> n = s.orEmpty("t_niveau_univ", s.one("t_niveau_univ", "idLibelle", m.get("idNiveau")));
            Map<String, String> pr = s.orEmpty("t_profil_univ", s.one("t_profil_univ", "idProfilUniv", n.get("idProfil")));
            ev.put("labelMatiere", m.get("label"));
            ev.put("labelNiveau", n.get("libelle"));
            ev.put("labelProfil", pr.get("labelProfil"));
            ev.put("labelEcole", s.orEmpty("t_ecole", s.one("t_ecole", "idEcole", pr.get("idEcoleMere"))).get("nomEcole"));
            items.add(ev);
        }
        return ok("item", like(items, p.get("value"), "labelMatiere", "labelNiveau", "labelProfil"));
    }

    private Object journal(Map<String, String> p) throws SQLException {
        Map<String, Object> w = where("idEcole", need(p, "idEcole"));
        // a date part that is not a number ("Toutes les années", "Tous les mois", "Tous les jours") means any
        for (String f : new String[] {"anneeOperation", "moisOperation", "jourOperation"}) if (!Store.blank(p.get(f)) && p.get(f).matches("\\d+")) w.put(f, p.get(f));
        List<Map<String, String>> lines = s.find("t_journal", w, "dateOperation", true);
        List<Object> etudiants = new ArrayList<>(), operations = new ArrayList<>();
        for (Map<String, String> j : lines) {
            Map<String, String> e = s.orEmpty("t_etudiant_univ", s.one("t_etudiant_univ", "idEtudiant", j.get("idEtudiant")));
            Map<String, String> n = s.orEmpty("t_niveau_univ", s.one("t_niveau_univ", "idLibelle", e.get("idNiveau")));
            etudiants.add(map("nomEtudiant", e.get("nomEtudiant"), "prenomEtudiant", e.get("prenomEtudiant"), "labelNiveau", n.get("libelle"),
                    "labelProfil", s.orEmpty("t_profil_univ", s.one("t_profil_univ", "idProfilUniv", n.get("idProfil"))).get("labelProfil")));
            operations.add(map("labelOperation", j.get("labelOperation"), "labelSousDesignation", j.get("labelSousDesignation")));
        }
        return ok("journal", numbers(lines, "idPayeFormation", "idSousDesignation", "idEtudiant", "quantite", "prix_unitair", "anneeUniv",
                "entreeCaisse", "sortieCaisse", "entreeBanque", "sortieBanque", "jourOperation", "moisOperation", "anneeOperation"),
                "etudiant", etudiants, "operation", operations);
    }

    /** With "action": saves a piece of news (insert, update by idInfo, delete); else the school's news and their authors. */
    private Object information(Map<String, String> p) throws SQLException {
        String t = "t_information";
        if (p.containsKey("action")) {
            String id = p.get("idInfo");
            Map<String, String> row = new LinkedHashMap<>();
            for (String c : s.cols(t)) if (p.containsKey(c) && !c.equals("idInfo")) row.put(c, p.get(c));
            row.put("emailOperateur", p.get("userEmail"));
            if ("delete".equals(p.get("action"))) s.delete(t, id);
            else if (!Store.blank(id) && s.one(t, "idInfo", id) != null) s.update(t, id, row);
            else s.store(t, withDate(row, "datePostInfo"), List.of());
            return map("error_add", false, "error_add_msg", "Information enregistrée");
        }
        List<Map<String, String>> infos = s.find(t, where("idEcole", need(p, "idEcole")), "datePostInfo", true);
        List<Object> users = new ArrayList<>();
        for (Map<String, String> i : infos) users.add(memberBy("E_Mail", i.get("emailOperateur")));
        return map("error_search", false, "error_search_msg", "", "info", infos, "user", users);
    }

    /** Inbox (emailDestinataire), or a conversation with emailEditeur; contenuMessage sends one first. */
    private Object notification(Map<String, String> p) throws SQLException {
        String me = need(p, "emailDestinataire"), other = p.get("emailEditeur");
        if (p.containsKey("contenuMessage")) sendMessage(p);
        List<Map<String, String>> messages = new ArrayList<>();
        List<Object> editeurs = new ArrayList<>();
        for (Map<String, String> m : s.find("t_message", Map.of(), "dateEdition", other == null)) {
            String from = m.get("emailEditeur"), to = m.get("emailDestinataire");
            if (other == null ? me.equals(to) : (me.equals(to) && other.equals(from)) || (other.equals(to) && me.equals(from))) {
                messages.add(m);
                editeurs.add(memberBy("E_Mail", from));
            }
        }
        return ok("message", messages, "editeur", editeurs);
    }

    private Object sendMessage(Map<String, String> p) throws SQLException {
        s.store("t_message", map2("emailEditeur", need(p, "emailEditeur"), "emailDestinataire", need(p, "emailDestinataire"),
                "objetMessage", p.getOrDefault("objetMessage", ""), "contenuMessage", need(p, "contenuMessage"), "messageLu", "0",
                "dateEdition", now(), "typeMessage", p.getOrDefault("typeMessage", "Message")), List.of());
        return map("error", false, "error_msg", "Message envoyé");
    }

    /** A marketer's commissions: the subscriptions taken on his address (none are seeded). */
    private Object solde(Map<String, String> p) throws SQLException {
        List<Object> users = new ArrayList<>();
        for (Map<String, String> a : s.find("parainpaye", where("emailParain", need(p, "emailMarketeur")))) {
            Map<String, String> e = s.orEmpty("parainage", s.one("parainage", "idParainage", a.get("idParainage")));
            users.add(map("idPayeAbonnement", a.get("idPayeAbonnement"), "commission", toLong(a.get("commission")), "etat", a.get("acceptation"),
                    "emailParain", a.get("emailParain"), "niveau", a.get("niveau"), "dateSav", a.get("datePayement"), "id", e.get("idParainage"),
                    "nom", e.get("Nom"), "prenom", e.get("Prenom"), "telephone", e.get("Telephone"), "typeService", a.get("typeService")));
        }
        return ok("user", users);
    }

    private Object comment(Map<String, String> p) throws SQLException {
        Map<String, String> row = new LinkedHashMap<>(p);
        row.putIfAbsent("contenu", p.get("message"));
        s.store("t_commentaire", withDate(row, "dateSav"), List.of());
        return map("error", false, "error_msg", "Merci pour votre commentaire");
    }

    /** School fees per pupil of a level: what he paid, spread over the enrolment fee, then months 1..9. */
    private Object scolarite(Map<String, String> p) throws SQLException {
        Map<String, Object> w = where("idNiveau", need(p, "idNiveau"));
        if (!Store.blank(p.get("annee"))) w.put("anneeUniv", p.get("annee"));
        // "groupe" is always the app's fixed "Groupe 1": the sheet covers the level's pupils of the year
        // the level's newest fees (highest id), the ones the app's level screen shows
        List<Map<String, String>> couts = s.find("t_univ_finance_cout_formation", where("idNiveau", p.get("idNiveau")), "id", true);
        Map<String, String> f = s.orEmpty("t_univ_finance_cout_formation", couts.isEmpty() ? null : couts.get(0));
        long frais = toLong(f.get("fraisInscription")), mois = toLong(f.get("coutFormation")) / 9, totalPaye = 0;
        long[] totals = new long[10];
        List<Object> items = new ArrayList<>();
        List<Map<String, String>> eleves = s.find("t_etudiant_univ", w, "nomEtudiant", false);
        for (Map<String, String> e : eleves) {
            Map<String, Object> pw = where("idEtudiant", e.get("idEtudiant"));
            pw.put("anneeUniv", e.get("anneeUniv"));
            long paye = 0;
            for (Map<String, String> pay : s.find("t_univ_finance_paye_formation", pw)) paye += toLong(pay.get("montant"));
            long reste = paye - Math.min(paye, frais);
            totals[0] += Math.min(paye, frais);
            Map<String, Object> o = map("Sexe", e.get("Sexe"), "idEtudiant", e.get("idEtudiant"), "Prénom et Nom", nomComplet(e),
                    "Matricule", e.get("matricul"), "emailTelratroEtudiant", e.get("emailTelratroEtudiant"), "payerInscription", Math.min(paye, frais),
                    "fraisInscription_aPayer", frais, "coutMensuel", mois);
            for (int k = 1; k <= 9; k++) {
                long m = Math.max(0, Math.min(reste, mois));
                reste -= m;
                totals[k] += m;
                o.put("payementMois" + k, String.valueOf(m));
            }
            o.put("leTotalParEtudiant", String.valueOf(paye));
            o.put("labelObservation", paye >= frais + 9 * mois ? "Soldé" : "Reste " + (frais + 9 * mois - paye));
            totalPaye += paye;
            items.add(o);
        }
        long n = eleves.size();
        Map<String, Object> reply = ok("items", items, "totalInscriptionPayee", String.valueOf(totals[0]), "rest_aPayer", String.valueOf(n * frais - totals[0]));
        for (int k = 1; k <= 9; k++) {
            reply.put("totalMois" + k, String.valueOf(totals[k]));
            reply.put("totalMois_aPayer" + k, String.valueOf(n * mois - totals[k]));
        }
        reply.put("totalPayer_tous", String.valueOf(totalPaye));
        reply.put("total_aPayer_tous", String.valueOf(n * (frais + 9 * mois) - totalPaye));
        return reply;
    }

    /**
     * Report card: per pupil of the level, his mark in each subject asked (idMatiere, or all the
     * level's), and the mean of them. The card's typeReleveNote says which marks: the rank of an
     * evaluation of the subject that year gives its marks (presenceeval, by its statements); a
     * month's card ("Nème évaluation", month N of the school year from October) or a trimester's
     * ("Nème trimestre", its three months) the mean of the course notes dated in it.
     */
    private Object releveIndividuel(Map<String, String> p) throws SQLException {
        Map<String, Object> w = where("idNiveau", need(p, "idNiveau"));
        if (!Store.blank(p.get("annee"))) w.put("anneeUniv", p.get("annee"));
        List<Map<String, String>> matieres = Store.blank(p.get("idMatiere")) ? s.find("t_matiere_univ", where("idNiveau", p.get("idNiveau")))
                : s.find("t_matiere_univ", where("idMatiere", p.get("idMatiere")));
        String type = String.valueOf(p.get("typeReleveNote"));
        Set<String> mois = new LinkedHashSet<>();                   // "yyyy-MM" of the card's months
        Matcher m1 = Pattern.compile("(\\d+)\\D* (évaluation|trimestre)").matcher(type);
        if (m1.matches()) {
            int n = Integer.parseInt(m1.group(1));
            boolean trimestre = m1.group(2).equals("trimestre");
            for (int k = trimestre ? 3 * n - 2 : n; k <= (trimestre ? 3 * n : n); k++) {
                int moisCivil = (k + 8) % 12 + 1;
                mois.add(String.format(Locale.ROOT, "%d-%02d", toLong(p.get("annee")) + (moisCivil >= 10 ? 0 : 1), moisCivil));
            }
        }
        List<Object> items = new ArrayList<>();
        for (Map<String, String> e : s.find("t_etudiant_univ", w, "nomEtudiant", false)) {
            Map<String, Object> o = map("Sexe", e.get("Sexe"), "idEtudiant", e.get("idEtudiant"), "Prénom et Nom", nomComplet(e),
                    "Matricule", e.get("matricul"), "idTelratroEtudiant", memberBy("E_Mail", e.get("emailTelratroEtudiant")).get("id"),
                    "emailEtudiant", e.get("emailTelratroEtudiant"));
            double somme = 0;
            for (Map<String, String> m : matieres) {
                Map<String, Object> ew = where("rangEvaluation", type);
                ew.put("idMatiere", m.get("idMatiere"));
                ew.put("anneeUniv", p.get("annee"));
                Set<String> evaluations = values(s.find("t_evaluation", ew), "idEvaluation");
                Map<String, Object> nw = where("idEtudiant", e.get("idEtudiant"));
                List<String> notes = new ArrayList<>();
                if (!evaluations.isEmpty()) {
                    nw.put("idEnoncee", values(s.find("evaluation_enoncee", where("idEvaluation", evaluations)), "id"));
                    for (Map<String, String> x : s.find("presenceeval", nw)) if (!x.get("note").isBlank()) notes.add(x.get("note"));
                } else {
                    nw.put("idMatiere", m.get("idMatiere"));
                    for (Map<String, String> x : s.find("t_note_cours", nw)) if (mois.contains(x.get("dateEvaluation").replaceFirst("^(\\d+-\\d+).*", "$1"))) notes.add(x.get("note"));
                }
                double moyenne = notes.stream().mapToDouble(StandInServer::toDouble).average().orElse(0);
                somme += moyenne;
                o.put(m.get("label"), String.format(Locale.ROOT, "%.2f", moyenne));
                if ("Conjugaison".equalsIgnoreCase(m.get("label"))) o.put("Dictée et question", String.format(Locale.ROOT, "%.2f", moyenne));
            }
            o.put("Moyenne", String.format(Locale.ROOT, "%.2f", matieres.isEmpty() ? 0 : somme / matieres.size()));
            items.add(o);
        }
        return ok("items", items);
    }

    private Object about() throws SQLException {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Mon école</title></head>"
                + "<body><h1>Mon école</h1><p>Les écoles inscrites:</p><ul>");
        for (Map<String, String> e : s.find("t_ecole", Map.of(), "nomEcole", false)) {
            html.append("<li>").append(html(e.get("nomEcole"))).append(" — ").append(html(e.get("slogan"))).append("</li>");
        }
        return html.append("</ul></body></html>").toString();
    }

    /** Multipart uploads: the file is kept in the store; a profile picture goes on the member, a video or audio becomes a course file. */
    private Object upload(String path, Map<String, String> p, Map<String, byte[]> files) throws SQLException {
        String part = files.containsKey("filename") ? "filename" : "laVideo";
        byte[] data = files.get(part);
        if (data == null) {
            Map<String, Object> reply = fail("Aucun fichier reçu");
            reply.put("imgUrl", "");
            return reply;
        }
        String nom = p.getOrDefault(part + ".filename", part);
        String lien = "fichier/" + s.saveFile(nom, p.get("userId"), data) + "/" + nom.replaceAll("[^A-Za-z0-9._-]", "_");
        boolean audio = path.startsWith("postAudio");
        if (part.equals("filename")) {
            if (s.one(MEMBRE, "id", p.get("userId")) != null) s.update(MEMBRE, p.get("userId"), map2("imgProfil", baseUrl() + lien));
        } else {
            Map<String, String> row = new LinkedHashMap<>(p);            // titreVideo, idChapitre, sourceFichier, repertoirFichier
            row.putAll(map2("t_parent", audio ? "t_exercice_question" : "t_chapitre", "lienFichier", lien, "idOperateur", p.get("userId"),
                    "emailOperateur", p.get("userEmail"), "dateSav", now()));
            s.store("t_fichier_cours", row, List.of());
        }
        return map("error", false, "error_msg", "Fichier enregistré", "imgUrl", baseUrl() + lien);
    }

    /** A course file that a seed row names (lienFichier): its placeholder of a few bytes under stubs/seed; null if absent. */
    private static byte[] seedFile(String path) throws IOException {
        try (java.io.InputStream in = StandInServer.class.getResourceAsStream("/" + path)) {
            return in == null ? null : in.readAllBytes();
        }
    }

    /** A question's audio (audioQuestion/audioQuestion_<idQuestion>.mp3): the file last uploaded for it (postAudio_json.php); 404 if none. */
    private Object audioQuestion(String idQuestion) throws SQLException {
        Map<String, Object> w = where("repertoirFichier", "audioQuestion");
        w.put("idChapitre", idQuestion);
        List<Map<String, String>> f = s.find("t_fichier_cours", w, "idFichier", true);
        return f.isEmpty() ? null : s.file(f.get(0).get("lienFichier").split("/")[1]);
    }

    /** A chapter's video (videoCousUniv/nos_cours_videoCousUniv_<idChapitre>.mp4): the file last uploaded for it (postVideo_string.php), else the seed's placeholder; 404 if none. */
    private Object videoChapitre(String idChapitre) throws SQLException, IOException {
        Map<String, Object> w = where("repertoirFichier", "videoCousUniv");
        w.put("idChapitre", idChapitre);
        List<Map<String, String>> f = s.find("t_fichier_cours", w, "idFichier", true);
        if (f.isEmpty()) return null;
        String lien = f.get(0).get("lienFichier");
        return lien.startsWith("fichier/") ? s.file(lien.split("/")[1]) : seedFile(lien);
    }

    /** A member's picture (membres/membre<id>_<size>.png, any size): the file last uploaded for him (savImgProfil_json.php); 404 if none. */
    private Object photoMembre(String id) throws SQLException {
        String img = String.valueOf(memberBy("id", id).get("imgProfil"));
        return img.startsWith(baseUrl() + "fichier/") ? s.file(img.substring(baseUrl().length() + 8).replaceFirst("/.*", "")) : null;
    }

    /** A pupil adds a parent by the parent's e-mail: the parent must be a member. */
    private Object addParent(Map<String, String> p) throws SQLException {
        Map<String, String> parent = s.one(MEMBRE, "E_Mail", need(p, "email"));
        if (parent == null) return fail("Aucun membre n'a l'adresse " + p.get("email"));
        Map<String, String> eleve = memberBy("E_Mail", need(p, "E_Mail_QCM"));
        s.store("t_parent_eleve", map2("email", parent.get("E_Mail"), "emailEleve", p.get("E_Mail_QCM"), "idEtudiant", eleve.get("id"),
                "prenom", parent.get("Prenom"), "nom", parent.get("Nom"), "lienParente", p.get("lienParente"),
                "emailOperateur", p.get("E_Mail_QCM"), "dateSav", now()), List.of("email", "emailEleve"));
        return map("error", false, "error_msg", "", "Nom", parent.get("Nom"), "Prenom", parent.get("Prenom"));
    }

    /**
     * The platform's staff: t_directeur rows (tbl_parent, etatContrat) whose responsibility has the
     * parent asked for (idParent, t_parent); only emailDg's own rows when it is sent. Each with its member.
     */
    private Object administration(Map<String, String> p) throws SQLException {
        Map<String, Object> rw = where("idParent", need(p, "idParent"));
        rw.put("t_parent", need(p, "t_parent"));
        Map<String, Object> w = where("idParent", values(s.find("t_eglise_cath_responsabilite", rw), "idResponsabilite"));
        w.put("tbl_parent", need(p, "tbl_parent"));
        w.put("etatContrat", need(p, "etatContrat"));
        if (!Store.blank(p.get("emailDg"))) w.put("emailDg", p.get("emailDg"));
        List<Object> users = new ArrayList<>();
        for (Map<String, String> d : s.find("t_directeur", w)) users.add(withMember(d, d.get("emailDg")));
        return ok("user", users);
    }

    // ============================================================ helpers

    /** The levels a request points at (idNiveau, or those of idProfil, or of idEcole); null if none. */
    private Set<String> niveaux(Map<String, String> p) throws SQLException {
        if (!Store.blank(p.get("idNiveau"))) return Set.of(p.get("idNiveau"));
        Set<String> profils;
        if (!Store.blank(p.get("idProfil"))) profils = Set.of(p.get("idProfil"));
        else if (!Store.blank(p.get("idEcole"))) profils = values(s.find("t_profil_univ", where("idEcoleMere", p.get("idEcole"))), "idProfilUniv");
        else return null;
        return values(s.find("t_niveau_univ", where("idProfil", profils)), "idLibelle");
    }

    private Map<String, String> memberBy(String col, String value) throws SQLException {
        return hidePasswords(s.orEmpty(MEMBRE, s.one(MEMBRE, col, value)));
    }

    /** A row joined with the member whose e-mail it names (the row's own columns win). */
    private Map<String, Object> withMember(Map<String, String> row, String email) throws SQLException {
        Map<String, Object> o = new LinkedHashMap<>(memberBy("E_Mail", email));
        o.putAll(row);
        return o;
    }

    private static Map<String, String> hidePasswords(Map<String, String> m) {
        Map<String, String> o = new LinkedHashMap<>(m);
        for (String c : PASSWORDS) o.put(c, "");
        return o;
    }

    /** The rows with the given columns as JSON numbers (where the app reads them with getInt/getLong). */
    private static List<Object> numbers(List<Map<String, String>> rows, String... cols) {
        List<Object> list = new ArrayList<>();
        for (Map<String, String> r : rows) {
            Map<String, Object> o = new LinkedHashMap<>(r);
            for (String c : cols) o.put(c, toLong(r.get(c)));
            list.add(o);
        }
        return list;
    }

    /** Keeps the rows where one of the columns contains the text (any case); all rows if no text. */
    private static List<Map<String, String>> like(List<Map<String, String>> rows, String text, String... cols) {
        if (text == null || text.isBlank()) return rows;
        String t = text.toLowerCase(Locale.ROOT);
        List<Map<String, String>> kept = new ArrayList<>();
        for (Map<String, String> r : rows) {
            if (Arrays.stream(cols).anyMatch(c -> String.valueOf(r.get(c)).toLowerCase(Locale.ROOT).contains(t))) kept.add(r);
        }
        return kept;
    }

    private static String need(Map<String, String> p, String name) {
        if (!p.containsKey(name)) throw new IllegalArgumentException("champ manquant: " + name);
        return p.get(name);
    }

    private static boolean hasPrefix(Map<String, String> p, String prefix) {
        return p.keySet().stream().anyMatch(k -> k.startsWith(prefix));
    }

    private static Map<String, Object> fail(String msg) {
        return map("error", true, "error_msg", msg, "error_get", true, "error_msg_get", msg, "error_search", true, "error_msg_search", msg,
                "error_search_msg", msg, "error_add", true, "error_msg_add", msg, "error_add_msg", msg);
    }

    private static Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = map("error", false, "error_msg", "");
        m.putAll(map(kv));
        return m;
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, String> map2(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> where(String col, Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(col, value);
        return m;
    }

    private static Set<String> values(List<Map<String, String>> rows, String col) {
        Set<String> set = new LinkedHashSet<>();
        for (Map<String, String> r : rows) set.add(r.get(col));
        return set;
    }

    private static Map<String, String> withDate(Map<String, String> row, String col) {
        row.put(col, now());
        return row;
    }

    private static long toLong(String v) {
        return Math.round(toDouble(v));
    }

    private static double toDouble(String v) {
        try {
            return Double.parseDouble(String.valueOf(v).trim().replace(',', '.'));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    private static String nomComplet(Map<String, String> etudiant) {
        return etudiant.get("prenomEtudiant") + " " + etudiant.get("nomEtudiant");
    }

    private static String html(String text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
