package com.telratro.telratro_education.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telratro.telratro_education.R;
import com.telratro.telratro_education.activities.EvaluationPresenceActivity;
import com.telratro.telratro_education.activities.EvaluationQuestionActivity;
import com.telratro.telratro_education.activities.ExosDetailActivity;
import com.telratro.telratro_education.activities.ExosQuestionActivity;
import com.telratro.telratro_education.activities.ExosReponseActivity;
import com.telratro.telratro_education.activities.NoteDevoir;
import com.telratro.telratro_education.adapter.DessertAdapter_3;
import com.telratro.telratro_education.auther.AppConfig;
import com.telratro.telratro_education.auther.Constantes;
import com.telratro.telratro_education.auther.SavItemsController;
import com.telratro.telratro_education.model.DataModel;
import com.telratro.telratro_education.model.DataModel_3;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/**
 * The "Questions" tab of EvaluationQuestionActivity, ExosQuestionActivity and NoteDevoir: the
 * question rows (DataModel_3) in a RecyclerView with DessertAdapter_3, on the page colour that the
 * header model carries in IMAGE_SRC_ITEM, like the activities' nested DummyFragments.
 */
public class DummyFragment extends Fragment implements DessertAdapter_3.ItemListener {

    int color;
    ArrayList<DataModel_3> listItem;
    Activity activity;
    String idOperateur, idPlayOffLine, idPlayOnLine;
    boolean addQuestion;

    /**
     * The framework needs a public no-argument constructor to recreate the fragment.
     */
    public DummyFragment() {
    }

    public DummyFragment(Context context, Activity activity, DataModel dataModel, ArrayList<DataModel_3> arrayList,
                         int nbrQuestionATrouve, String idPlayOffLine, String idPlayOnLine, String idEnoncee,
                         boolean addQuestion) {
        this.color = dataModel.IMAGE_SRC_ITEM;
        this.listItem = arrayList;
        this.activity = activity;
        // The header carries the play's operator in ID_ITEM_LEVL_2.
        this.idOperateur = dataModel.ID_ITEM_LEVL_2;
        this.idPlayOffLine = idPlayOffLine;
        this.idPlayOnLine = idPlayOnLine;
        this.addQuestion = addQuestion;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dummy_fragment, container, false);
        ((FrameLayout) rootView.findViewById(R.id.dummyfrag_bg)).setBackgroundColor(color);

        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.dummyfrag_scrollableview);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(new DessertAdapter_3(requireContext(), listItem, this));

        return rootView;
    }

    /**
     * Rows of an exercise (ExosQuestionActivity, NoteDevoir). A question row ("Numérotation")
     * opens its answers (ExosReponseActivity, which downloads them), except during a play, where
     * a question whose answers are stored (IMAGE_SRC_ITEM) and not yet scored is answered here.
     * A member's row of NoteDevoir opens the statement and its solution (ExosDetailActivity,
     * "<column>_enonce" extras).
     */
    @Override
    public void onItemClick(View v, DataModel_3 obj, int position, Context context_) {
        if (activity instanceof ExosQuestionActivity || activity instanceof NoteDevoir) {
            if (!obj.LABEL_ITEM_LEVL_3.equals("Numérotation")) {
                Intent intent = new Intent(context_, ExosDetailActivity.class);
                for (int i = 0; i < obj.TBL_STRING_2.length; i++) {
                    intent.putExtra(AppConfig.EXOS_ENONCEE_TABLE_ROW_2[i] + "_enonce", obj.TBL_STRING_2[i]);
                }
                startActivity(intent);
            } else if (activity instanceof ExosQuestionActivity && !addQuestion && obj.IMAGE_SRC_ITEM > 0
                    && obj.TBL_STRING_4.length == 0 && !Arrays.asList(Constantes.INVALID_VALUES).contains(idPlayOffLine)) {
                showReponseDialog(obj);
            } else {
                Intent intent = new Intent(context_, ExosReponseActivity.class);
                intent.putExtra("idQuestion", obj.TBL_STRING_1[1]);
                startActivity(intent);
            }
        } else if (activity instanceof EvaluationQuestionActivity && obj.IMAGE_SRC_ITEM > 0 && obj.TBL_STRING_4.length == 0) {
            // A question of an evaluation (EvaluationQuestionActivity) not yet answered is answered
            // on EvaluationPresenceActivity: the statement ("<column>_enonce"), the question, its
            // answers (idReponse<i>, typeReponse<i>, labelReponse<i>, descriptionReponse<i>) and
            // the presence.
            Intent intent = new Intent(context_, EvaluationPresenceActivity.class);
            for (int i = 0; i < obj.TBL_STRING_2.length; i++) {
                intent.putExtra(AppConfig.ENONCEE_EVALUATION_TABLE_ROW[i] + "_enonce", obj.TBL_STRING_2[i]);
            }
            intent.putExtra("idQuestion", obj.TBL_STRING_1[1]);
            intent.putExtra("labelQuestion", obj.TBL_STRING_1[2]);
            intent.putExtra("descriptionQuestion", obj.TBL_STRING_1[4]);
            intent.putExtra("nombreReponse", obj.IMAGE_SRC_ITEM);
            for (int i = 0; i < obj.IMAGE_SRC_ITEM; i++) {
                intent.putExtra("idReponse" + i, obj.TBL_STRING_3[1][i]);
                intent.putExtra("typeReponse" + i, obj.TBL_STRING_3[5][i]);
                intent.putExtra("labelReponse" + i, obj.TBL_STRING_3[2][i]);
                intent.putExtra("descriptionReponse" + i, obj.TBL_STRING_3[4][i]);
            }
            intent.putExtra("idPresenceOffLine", idPlayOffLine);
            intent.putExtra("idPresenceOnLine", idPlayOnLine);
            startActivity(intent);
        }
    }

    /**
     * The learner picks an answer (TBL_STRING_3[column][answer]). It is saved as a score of the
     * play (EXOS_SCORE_TABLE_ROW), then the screen reloads on the same local play, which colours
     * the question and, once every question is answered, gives the note.
     */
    private void showReponseDialog(DataModel_3 obj) {
        final String[][] reponses = obj.TBL_STRING_3;
        new AlertDialog.Builder(activity)
                .setTitle(Html.fromHtml(obj.TBL_STRING_1[2]))
                .setItems(reponses[2], new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String[] score = {"0", "0", reponses[2][which], idPlayOnLine, reponses[1][which], idPlayOffLine, idOperateur,
                                "" + DateFormat.format("yyyy-MM-dd HH:mm:ss", new Date().getTime())};
                        activity.getIntent().putExtra("idExosPlayOffLine", idPlayOffLine);
                        SavItemsController.savItems_2(activity, activity, "db_exercice_score.db", 1, "t_exercice_score",
                                AppConfig.EXOS_SCORE_TABLE_ROW, score, "ByDualEntry", 4, 5, "insert", true);
                    }
                })
                .setNegativeButton("ANNULER", null)
                .show();
    }

    @Override
    public void onCheckBoxClick(View v, DataModel_3 obj, int position, Context context_) {
    }
}
