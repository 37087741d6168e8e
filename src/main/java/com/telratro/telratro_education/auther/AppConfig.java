package com.telratro.telratro_education.auther;

/**
 * Server addresses and the column lists of the local tables.
 * Every URL is BASE_URL + a path; BASE_URL comes from the system property "app.server.url".
 * Column arrays: index 0 = local primary key, index 1 = online id (server column k = index k+1).
 */
public class AppConfig {

    // Adresse du serveur (changée par la propriété système app.server.url)
    public static final String BASE_URL = System.getProperty("app.server.url", "http://127.0.0.1:8080/");

    // Connexion: POST email, password
    public static final String URL_LOGIN = BASE_URL + "login";

    // Requêtes vers le serveur
    public static final String url_about_telratro_mon_ecole = BASE_URL + "about_telratro_mon_ecole";
    public static final String URL_ADD_ADMINISTRATION_JOIN = BASE_URL + "add_administration_join";
    public static final String URL_ADD_CALENDER = BASE_URL + "add_calender";
    public static final String URL_ADD_CHAPITRE = BASE_URL + "add_chapitre";
    public static final String URL_ADD_CONTROL_PROF = BASE_URL + "add_control_prof";
    public static final String URL_ADD_CONTROLE_PRESENCE_STUDENT = BASE_URL + "add_controle_presence_student";
    public static final String URL_ADD_DATA = BASE_URL + "add_data";
    public static final String URL_ADD_DATA_2 = BASE_URL + "add_data_2";
    public static final String URL_ADD_DEROULEMENT_COURS = BASE_URL + "add_deroulement_cours";
    public static final String URL_ADD_ECOLE = BASE_URL + "add_ecole";
    public static final String URL_ADD_ENONCEE_EVALUATION = BASE_URL + "add_enoncee_evaluation";
    public static final String URL_ADD_EVALUATION = BASE_URL + "add_evaluation";
    public static final String URL_ADD_EVALUATION_QUESTION = BASE_URL + "add_evaluation_question";
    public static final String URL_ADD_EXOS_ENONCEE = BASE_URL + "add_exos_enoncee";
    public static final String URL_ADD_EXOS_QUESTION = BASE_URL + "add_exos_question";
    public static final String URL_ADD_EXOS_REPONSE = BASE_URL + "add_exos_reponse";
    public static final String URL_ADD_MATIERE_ = BASE_URL + "add_matiere_";
    public static final String URL_ADD_NIVEAU = BASE_URL + "add_niveau";
    public static final String URL_ADD_NOTE_COURS = BASE_URL + "add_note_cours";
    public static final String URL_ADD_NOTE_COURS_2 = BASE_URL + "add_note_cours_2";
    public static final String URL_ADD_PARENT = BASE_URL + "add_parent";
    public static final String URL_ADD_PLAY = BASE_URL + "add_play";
    public static final String URL_ADD_PRESENCE_EVALUATION = BASE_URL + "add_presence_evaluation";
    public static final String URL_ADD_PROF = BASE_URL + "add_prof";
    public static final String URL_ADD_PROF_2 = BASE_URL + "add_prof_2";
    public static final String URL_ADD_PROF_LISTE = BASE_URL + "add_prof_liste";
    public static final String URL_ADD_PROFIL_ECOLE = BASE_URL + "add_profil_ecole";
    public static final String URL_ADD_RELEVE_NOTE = BASE_URL + "add_releve_note";
    public static final String URL_ADD_SCOLARITE_FRAIS = BASE_URL + "add_scolarite_frais";
    public static final String URL_ADD_SCOLARITE_PAYEMENT = BASE_URL + "add_scolarite_payement";
    public static final String URL_ADD_SCORE = BASE_URL + "add_score";
    public static final String URL_ADD_SCORE_EVALUATION = BASE_URL + "add_score_evaluation";
    public static final String URL_ADD_STUDENT = BASE_URL + "add_student";
    public static final String URL_ADD_TRACKING = BASE_URL + "add_tracking";
    public static final String URL_ADD_TRACKING_MEMBER = BASE_URL + "add_tracking_member";
    public static final String URL_AFF_EMPLOI = BASE_URL + "aff_emploi";
    public static final String URL_AFF_SCOLARITE_PAYEMENT = BASE_URL + "aff_scolarite_payement";
    public static final String URL_COMMENT_API = BASE_URL + "comment_api";
    public static final String URL_NOTIFICATION = BASE_URL + "notification";
    public static final String SAV_IMG_PROFIL_URL = BASE_URL + "sav_img_profil";
    public static final String URL_SEARCH_ADMINISTRATION = BASE_URL + "search_administration";
    public static final String URL_SEARCH_ANNEE_UNIV = BASE_URL + "search_annee_univ";
    public static final String URL_SEARCH_EMPLOI = BASE_URL + "search_emploi";
    public static final String URL_SEARCH_EVALUATION = BASE_URL + "search_evaluation";
    public static final String URL_SEARCH_INFORMATION = BASE_URL + "search_information";
    public static final String URL_SEARCH_JOURNAL = BASE_URL + "search_journal";
    public static final String URL_SEARCH_PRESENCE_APPRENANT = BASE_URL + "search_presence_apprenant";
    public static final String URL_SEARCH_SALLE = BASE_URL + "search_salle";
    public static final String URL_SEARCH_SALLE_MATERIEL = BASE_URL + "search_salle_materiel";
    public static final String URL_SEARCH_SALLE_RESPONSABLE = BASE_URL + "search_salle_responsable";
    public static final String URL_SEARCH_SOLDE_DETAIL = BASE_URL + "search_solde_detail";
    public static final String URL_SEARCH_TYPE_SALLE = BASE_URL + "search_type_salle";
    public static final String URL_SEARCH_USER = BASE_URL + "search_user";
    public static final String URL_SEND_MESSAGE = BASE_URL + "send_message";

    // Adresse e-mail du service qui reçoit les demandes de paiement du solde
    public static final String EMAIL_SEND_SMS = "service@school.example";

    // En-têtes HTML des WebView
    public static final String HTML_HEAD_META = "<meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">";
    public static final String bootstrap_min_css_1 = "body{margin:0;padding:8px;font-family:sans-serif;font-size:14px;line-height:1.42857143;color:#333;background-color:#fff}"
            + "table{border-collapse:collapse;width:100%}td,th{padding:4px;border:1px solid #ddd;text-align:left}";
    public static final String bootstrap_min_css_2 = ".row{margin-right:-15px;margin-left:-15px}.col-xs-12{width:100%;padding:0 15px;box-sizing:border-box}"
            + ".btn{display:inline-block;padding:6px 12px;border:1px solid #ccc;border-radius:4px}";
    public static final String bootstrap_theme_min_css = ".btn-primary{color:#fff;background-color:#337ab7;border-color:#2e6da4}";
    public static final String cssLinks = "<style>" + bootstrap_min_css_1 + bootstrap_min_css_2 + bootstrap_theme_min_css
            + ".bgcolor-pronote-a{background-color:#f5f5f5}</style>";

    // Écoles: école par défaut, et écoles dont les textes sont en anglais
    public static final String[] arrayIdEcole = {"0"};
    public static final String[] arrayEnglishEcoleId = {};

    // parainpaye (db_parainpaye.db v1): paid subscriptions; [3] = parainage id, [4] acceptation ("non" = unpaid), [14] end datetime
    public static final String[] ABONNEMENT_TABLE_ROW = {
            "idLocal", "idPayeAbonnement", "refPayement", "idParainage", "acceptation", "montant",
            "commission", "typeService", "niveau", "emailParain", "telephone", "datePayement", "modePayement",
            "dateDebut", "dateFin"
    };
    public static final String[] ABONNEMENT_TABLE_ROW_TYPE = {
            "INTEGER", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT",
            "TEXT", "TEXT", "TEXT"
    };

    // parainage (db_parainage.db v1): a child's enrolment in a course; [2] child e-mail, [3] idMatiere, [16] save date
    public static final String[] ETUDIANT_TELRATRO_TABLE_ROW = {
            "idLocal", "idParainage", "emailEnfant", "idMatiere", "Prenom", "Nom", "Sexe", "Telephone",
            "idNiveau", "niveau", "idProfil", "profil", "matiere", "emailParain", "E_Mail", "statut", "dateSav"
    };
    public static final String[] ETUDIANT_TELRATRO_TABLE_ROW_TYPE = {
            "INTEGER", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT",
            "TEXT", "TEXT", "TEXT", "TEXT", "TEXT"
    };

    // mazoughou_qcm_membre (magoenetmz508.db v2): members; the SQLiteHandler columns plus imgProfil and dateSav
    public static final String[] TELRATRO_MEMBER_TABLE_ROW = {
            "idLocal", "id", "E_Mail", "Telephone", "Prenom", "Nom", "Sexe", "unique_id", "emailSecour",
            "Mot_de_Passe", "encrypted_password", "Statut", "connecte", "imgProfil", "dateSav",
            "Date_Inscription"
    };
    public static final String[] TELRATRO_MEMBER_TABLE_ROW_TYPE = {
            "INTEGER", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT",
            "TEXT", "TEXT", "TEXT", "TEXT"
    };

    // t_ecole (db_ecole.db v1) and the URL_ADD_ECOLE "ecole" objects; same order as Constantes.tbl_rowValue_ecole_default
    public static final String[] ECOLE_TABLE_ROW = {
            "idEcoleLocal", "idEcole", "nomEcole", "idQuartier", "structure", "typeEnseignement",
            "ficheRenseignement", "presentation", "mission", "competence", "admission", "telephone1",
            "telephone2", "telephone3", "gmail", "yahoo", "telratro", "facebook", "twiter", "istagramme",
            "abreviation", "slogan", "latitude", "longitude", "rayon", "linkVideo", "emailOperateur",
            "dateEnrEcol"
    };

    // quartier of a school (read from the same "ecole" object as ECOLE_TABLE_ROW)
    public static final String[] QUARTIER_TABLE_ROW = {
            "idQuartierLocal", "idQuartier", "labelQuartier"
    };

    // commune of a school (read from the same "ecole" object as ECOLE_TABLE_ROW)
    public static final String[] COMMUNE_TABLE_ROW = {
            "idCommuneLocal", "idCommune", "labelCommune"
    };

    // ville of a school (read from the same "ecole" object as ECOLE_TABLE_ROW)
    public static final String[] VILLE_TABLE_ROW = {
            "idVilleLocal", "idVille", "labelVille"
    };

    // t_directeur (magoenetmz508.db v2): school staff; names of the SELECT in AdministrationActivity.getAdministration
    public static final String[] ADMINISTRATION_TABLE_ROW = {
            "idLocal", "idDg", "emailDg", "idEcole", "titre", "niveau", "prenom", "nom", "grade", "diplome",
            "hierarchie", "dateEngagement", "quartier", "sexe", "idParent", "tbl_parent", "telephone", "numId",
            "matricule", "etatContrat", "emailOperateur", "dateSavDirecteur"
    };

    // t_directeur (magoenetmz508.db v2): the same table as ADMINISTRATION_TABLE_ROW
    public static final String[] TABLE_ROW_LABEL_DIRECTEUR = ADMINISTRATION_TABLE_ROW;
    public static final String[] TABLE_ROW_TYPE_DIRECTEUR = {
            "INTEGER", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT",
            "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT"
    };

    // t_eglise_cath_responsabilite (magoenetmz508.db v2): staff functions; names of the JOIN in AdministrationActivity
    public static final String[] TABLE_ROW_LABEL_EGLISE_CATH_CHEF = {
            "idLocal", "idResponsabilite", "labelResponsabilite", "idParent", "t_parent", "niveauHierarchique",
            "emailOperateur", "dateSav"
    };
    public static final String[] TABLE_ROW_TYPE_EGLISE_CATH_CHEF = {
            "INTEGER", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT"
    };

    // t_ecole_action (magoenetmz508.db v2): actions of a school that rights are given on; [3] parent id, [4] parent table
    public static final String[] TABLE_ROW_ECOLE_ACTION = {
            "idLocal", "idAction", "labelAction", "idParent", "t_parent", "emailOperateur", "dateSav"
    };
    public static final String[] TABLE_ROW_TYPE_ECOLE_ACTION = {
            "INTEGER", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT"
    };

    // t_ecole_autorisation (magoenetmz508.db v2): right of a function (titre) on an action in a school
    public static final String[] TABLE_ROW_ECOLE_AUTORISATION = {
            "idLocal", "idAutorisation", "titre", "idAction", "t_action", "idEcole", "typeAutorisation",
            "emailOperateur", "dateSav"
    };
    public static final String[] TABLE_ROW_TYPE_ECOLE_AUTORISATION = {
            "INTEGER", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT"
    };

    // t_exercice_enoncee (db_exercice_enoncee_2.db v1): exercise statements
    public static final String[] EXOS_ENONCEE_TABLE_ROW_2 = {
            "idLocal", "id", "titre", "idChapitre", "idMatiere", "numero", "enonce", "traite", "typeExos",
            "statut", "afficherAnnee", "anneeUniv", "sourceExos", "cas", "groupePedag", "niveau", "idAuteur",
            "dateDebut", "dateFin", "idEditeur", "datePoste", "idOperateur", "dateSav"
    };

    // t_exercice_play (db_exercice_play.db v1): attempts at an exercise
    public static final String[] EXOS_PLAY_TABLE_ROW = {
            "idLocal", "id", "note", "idEnoncee", "typeEnoncee", "idOperateur", "dateSav"
    };
    public static final String[] EXOS_PLAY_TABLE_ROW_TYPE = {
            "INTEGER", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT"
    };

    // t_exercice_score (db_exercice_score.db v1): answers chosen in an attempt
    public static final String[] EXOS_SCORE_TABLE_ROW = {
            "idLocal", "id", "label", "idExosPlay", "idReponse", "idExosPlayOffLine", "idOperateur", "dateSav"
    };

    // t_exercice_question (db_exercice_question.db v1): questions of an exercise
    public static final String[] EXOS_QUESTION_TABLE_ROW = {
            "idLocal", "id", "label", "idEnoncee", "description", "idOperateur", "dateSav"
    };

    // t_exercice_reponse (db_exercice_reponse.db v1): answers of a question; [5] "Vraie"/"Fausse"
    public static final String[] EXOS_REPONSE_TABLE_ROW = {
            "idLocal", "id", "label", "idQuestion", "description", "type", "idOperateur", "dateSav"
    };

    // t_evaluation (db_evaluation.db v1): evaluations of a subject
    public static final String[] EVALUATION_TABLE_ROW = {
            "idLocal", "idEvaluation", "rangEvaluation", "idMatiere", "anneeUniv", "groupePedagogique",
            "dateEval1", "debutEval1", "finEval1", "dateEval2", "debutEval2", "finEval2", "emailProf",
            "dateSavEval"
    };

    // evaluation_enoncee (db_evaluation_enoncee.db v1): statements of an evaluation
    public static final String[] ENONCEE_EVALUATION_TABLE_ROW = {
            "idLocal", "id", "enoncee", "idEvaluation", "traite", "idOperateur", "dateSav"
    };

    // t_evaluation_question (db_evaluation_question.db v1): questions of an evaluation statement
    public static final String[] EVALUATION_QUESTION_TABLE_ROW = {
            "idLocal", "id", "label", "idEnoncee", "description", "idOperateur", "dateSav"
    };

    // t_evaluation_reponse (db_evaluation_reponse.db v1): answers of an evaluation question; [5] "Vraie"/"Fausse"
    public static final String[] EVALUATION_REPONSE_TABLE_ROW = {
            "idLocal", "id", "label", "idQuestion", "description", "type", "idOperateur", "dateSav"
    };
    public static final String[] EVALUATION_REPONSE_TABLE_ROW_TYPE = {
            "INTEGER", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT"
    };

    // reponseevalsauve (db_reponseevalsauve.db v1): answers given in an evaluation
    public static final String[] REPONSE_EVAL_TABLE_ROW = {
            "idReponseLocal", "idReponse", "labelReponsePostee", "idPresence", "idReponsePostee",
            "idPresenceOffLine", "idOperateur", "dateEvaluation"
    };

    // presenceeval (db_presenceeval.db v1): a student's sitting of an evaluation
    public static final String[] PRESENCE_EVALUATION_TABLE_ROW = {
            "idLocal", "idPresence", "idEtudiant", "idEnoncee", "note", "note_2", "dateConnexion",
            "dateDeconnexion", "idOperateur"
    };

    // t_note_cours (db_note_cours.db v1): marks of a student
    public static final String[] NOTE_COURS_TABLE_ROW = {
            "idLocal", "idNote", "idEtudiant", "idMatiere", "note", "positionNote", "questionPosee",
            "reponseDonnee", "observation", "dateEvaluation", "idOperateur", "dateSav"
    };

    // t_univ_comportement_etudiant (db_univ_comportement_etudiant.db v1): remarks on a student's conduct
    public static final String[] TABLE_ROW_LABEL_CONDUITE_ETUDIANT = {
            "idLocal", "id", "comportement", "idEtudiant", "typeRemarque", "emailOperateur", "dateSav"
    };
    public static final String[] TABLE_ROW_TYPE_CONDUITE_ETUDIANT = {
            "INTEGER", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT"
    };

    // t_niveau_univ (db_niveau_univ.db v1): levels of a school profile
    public static final String[] NIVEAU_ECOLE_TABLE_ROW = {
            "idNiveauLocal", "idLibelle", "libelle", "idProfil", "description", "validNiveau", "emailOp",
            "dateSav"
    };

    // t_niveau (db_niveau_telratro.db v1): levels of a course profile
    public static final String[] NIVEAU_TELRATRO_TABLE_ROW = {
            "idNiveauLocal", "idNiveau", "libelle", "idProfil", "description", "validNiveau", "emailOp",
            "dateSav"
    };
    public static final String[] NIVEAU_TELRATRO_TABLE_ROW_TYPE = {
            "INTEGER", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT"
    };

    // t_matiere_univ (db_matiere_univ.db v1): subjects of a school level
    public static final String[] MATIERE_ECOLE_TABLE_ROW = {
            "idLocal", "idMatiere", "label", "idNiveau", "nbrSeance", "coefficient1", "coefficient2",
            "nbrNote", "niveau", "validMatiere", "emailOperateur", "dateSav"
    };

    // matiereTable (db_matieretable.db v1): online course subjects
    public static final String[] MATIERE_TELRATRO_TABLE_ROW = {
            "idLocal", "idMatiere", "label", "idNiveau", "nbrSeance", "coefficient1", "coefficient2",
            "nbrNote", "niveau", "validMatiere", "emailOperateur", "dateSav"
    };
    public static final String[] MATIERE_TELRATRO_TABLE_ROW_TYPE = {
            "INTEGER", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT"
    };

    // t_profil_univ (db_profil_univ.db v1): profiles (filières) of a school
    public static final String[] PROFIL_ECOLE_TABLE_ROW = {
            "idProfilUnivLocal", "idProfilUniv", "labelProfil", "idEcoleMere", "description", "presentation",
            "mission", "validProfil", "dateProfilUniv", "emailRecteur"
    };

    // t_profil (db_profil_telratro.db v1): online course profiles
    public static final String[] PROFIL_TELRATRO_TABLE_ROW = {
            "idProfilLocal", "idProfil", "libelle", "disponible", "dateSav", "emailOp"
    };
    public static final String[] PROFIL_TELRATRO_TABLE_ROW_TYPE = {
            "INTEGER", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT"
    };

    // coefficients of the marks of a subject (URL_ADD_MATIERE_ "coefficient" objects)
    public static final String[] COEFFICIENT_NOTE_TABLE_ROW = {
            "idLocal", "id", "idMatiere", "positionNote", "coeffNote", "emailOperateur", "dateSav"
    };

    // t_univ_cours_calender (db_univ_cours_calender.db v1): timetable of a subject
    public static final String[] COURS_CALENDER_TABLE_ROW = {
            "idLocal", "idCoursCalender", "titreCours", "idMatiere", "dateLecon", "heureDebut", "heureFin",
            "anneeUniv", "idProf", "groupePedag", "emailOperateur", "dateSav"
    };

    // t_univ_lecon (db_univ_lecon.db v1): lessons given
    public static final String[] LECON_TABLE_ROW = {
            "idLocal", "idLecon", "titre", "idLeconCalender", "idEmploi", "dateLecon", "heureDebut",
            "heureFin", "contenu", "anneeUniv", "idProf", "groupePedag", "idMatiere", "emailOperateur",
            "dateSav"
    };

    // t_univ_lecon_present (db_univ_lecon_present.db v1): students present at a lesson
    public static final String[] PRESENCE_STUDENT_TABLE_ROW = {
            "idLocal", "id", "idEtudiant", "idLecon", "email", "heureArrivee", "heureDepart", "latitude",
            "longitude", "emailOperateur", "dateSav"
    };

    // t_chapitre_univ (db_chapitre_univ.db v1): course sheets of a school subject
    public static final String[] FICHE_ECOLE_TABLE_ROW = {
            "idLocal", "idChapitre", "titreChapitre", "idMatiere", "contenuChapitre", "rang", "emailProf",
            "dateSav"
    };

    // t_chapitre (db_fiche_cours.db v1): course sheets of an online subject
    public static final String[] FICHE_TELRATRO_TABLE_ROW = {
            "idLocal", "idOnLine", "titre", "idMatiere", "contenu", "rang", "emailActeur", "dateSav"
    };
    public static final String[] FICHE_TABLE_ROW_TYPE = {
            "INTEGER", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT"
    };

    // t_fichier_cours (db_fichier_cours.db v1): course videos; [3] parent id, [4] parent table, [7] file path
    public static final String[] TABLE_ROW_LABEL_FICHIER_COURS = {
            "idLocal", "idFichier", "titreVideo", "idChapitre", "t_parent", "sourceFichier",
            "repertoirFichier", "lienFichier", "idOperateur", "emailOperateur", "dateSav"
    };
    public static final String[] TABLE_ROW_TYPE_FICHIER_COURS = {
            "INTEGER", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT"
    };

    // t_professeur_univ (db_professeur_univ_.db v1): teachers of a school subject
    public static final String[] ENSEIGNANT_ECOLE_TABLE_ROW = {
            "idLocal", "idProf", "emailProf", "idMatiere", "idProfListe", "anneeUniv", "grpePedag",
            "idQuartier", "cout", "autoriser", "emailOperateur", "dateSavProf"
    };

    // t_prof_assistant (db_prof_assistant_.db v1): assistant teachers of a school subject
    public static final String[] ENSEIGNANT_ECOLE_2_TABLE_ROW = {
            "idLocal", "idProf", "emailProf", "idMatiere", "idProfListe", "anneeUniv", "grpePedag",
            "idQuartier", "cout", "autoriser", "emailOperateur", "dateSavProf"
    };

    // t_professeur (db_professeur.db v1): teachers of an online subject
    public static final String[] ENSEIGNANT_TELRATRO_TABLE_ROW = {
            "idLocal", "idProf", "emailProf", "idMatiere", "profil", "niveau", "matiere",
            "emailAdministrateur", "dateSavProf"
    };
    public static final String[] ENSEIGNANT_TELRATRO_TABLE_ROW_TYPE = {
            "INTEGER", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT"
    };

    // t_prof_univ_liste (db_prof_univ_liste.db v1): teachers of a school
    public static final String[] TBL_ROW_LABEL_PROF_LISTE = {
            "idLocal", "idProfListe", "emailProf", "idEcole", "matriculeProf", "nomProf", "prenomProf",
            "telephoneProf", "numSimProf", "emailOperateur", "dateSav"
    };

    // students of a school (savStudent; 30-value rows of ShowItemsController / EvaluationMatiereActivity.studentRowValues)
    public static final String[] ETUDIANT_ECOLE_TABLE_ROW = {
            "idLocal", "idEtudiant", "matricul", "idNiveau", "nomEtudiant", "prenomEtudiant", "niveau",
            "prenomPere", "prenomMere", "nomMere", "anneeUniv", "groupePedag", "telephoneEtudiant",
            "idQuartier", "emailTelratroEtudiant", "typeInscription", "civilite", "Sexe",
            "dateValidInscription", "motivation", "emailValidant", "demande", "modeFormation", "numSim",
            "numGn", "dateNaissance", "lieuNaissance", "labelQuartier", "emailOperateur", "dateSavEtudiant"
    };

    // t_parent_eleve (db_parent_eleve.db v1): parents of a student; [2] parent e-mail, [3] student e-mail
    public static final String[] PARENT_ELEVE_TABLE_ROW = {
            "idLocal", "idParentEleve", "email", "emailEleve", "idEtudiant", "prenom", "nom", "lienParente",
            "emailOperateur", "dateSav"
    };
    public static final String[] PARENT_ELEVE_TABLE_ROW_TYPE = {
            "INTEGER", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT"
    };

    // t_controle_presence (db_controle_presence.db v1): arrivals and departures of staff
    public static final String[] CONTROLE_PRESENCE_TABLE_ROW = {
            "idLocal", "id", "idPersonne", "tbl_parent", "dateArrivee", "heureArrivee", "dateDepart",
            "heureDepart", "idOperateur", "dateSav"
    };
    public static final String[] CONTROLE_PRESENCE_TABLE_ROW_TYPE = {
            "INTEGER", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT"
    };

    // t_univ_finance_cout_formation (db_univ_finance_cout_formation.db v1): school fees of a level
    public static final String[] SCOLARITE_FRAIS_TABLE_ROW = {
            "idLocal", "id", "idFiliere", "idNiveau", "fraisInscription", "fraisReinscription",
            "coutFormation", "payementTranche1", "payementTranche2", "payementTranche3", "reductionAncien",
            "reductionLigne", "emailOperateur", "dateSav"
    };

    // t_univ_finance_paye_formation (db_univ_finance_paye_formation.db v1): payments of school fees
    public static final String[] SCOLARITE_PAYEMENT_TABLE_ROW = {
            "idLocal", "id", "idEtudiant", "anneeUniv", "montant", "emailOperateur", "dateSav"
    };

    // t_releve_note (ReleveNoteActivity): report card of a student in a subject; [4] session mark, [5..13] marks 1..9
    public static final String[] RELEVE_NOTE_TABLE_ROW = {
            "idLocal", "id", "idEtudiant", "idMatiere", "noteSession", "note1", "note2", "note3", "note4",
            "note5", "note6", "note7", "note8", "note9", "typeReleveNote", "anneeUniv", "groupePedag",
            "idEcole", "idProfil", "idNiveau", "moyenne", "rang", "observation", "emailOperateur", "dateSav"
    };

    // t_univ_salle (db_univ_salle.db v1): rooms of a room type
    public static final String[] SALLE_TABLE_ROW = {
            "idSalleLocal", "idSalle", "labelSalle", "idTypeSalle", "numeroSalle", "emailOperateur", "dateSav"
    };

    // t_type_salle (magoenetmz508.db v2): room types of a school
    public static final String[] TYPE_SALLE_TABLE_ROW = {
            "idLocal", "id", "labelTypeSalle", "idEcole", "nbrSalle", "description", "emailOperateur",
            "dateSav"
    };

    // t_matieretable_libre (db_matieretable_libre.db v1): courses free between two datetimes
    public static final String[] TABLE_ROW_LABEL_MATIERE_LIBRE = {
            "idLocal", "id", "idMatiere", "DateTime_Expiration_Start", "DateTime_Expiration_End",
            "userId_MarqueMatiere", "dateSav"
    };
    public static final String[] TABLE_ROW_TYPE_MATIERE_LIBRE = {
            "INTEGER", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT"
    };

    // t_user_acces_cours (db_user_acces_cours.db v1): a user's access to a course between two datetimes
    public static final String[] TABLE_ROW_LABEL_USER_ACCES_COURS = {
            "idLocal", "id", "typeAcces", "user_id", "course_id", "idPayement", "labelAcces", "DateTime_Start",
            "DateTime_End", "dateSav"
    };
    public static final String[] TABLE_ROW_TYPE_USER_ACCES_COURS = {
            "INTEGER", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT"
    };
}
