package com.telratro.telratro_education.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telratro.telratro_education.R;
import com.telratro.telratro_education.adapter.DessertAdapter_3;
import com.telratro.telratro_education.model.DataModel;
import com.telratro.telratro_education.model.DataModel_3;

import java.util.ArrayList;

/**
 * The "Questions" tab of EvaluationQuestionActivity, ExosQuestionActivity and NoteDevoir: the
 * question rows (DataModel_3) in a RecyclerView with DessertAdapter_3, on the page colour that the
 * header model carries in IMAGE_SRC_ITEM, like the activities' nested DummyFragments.
 */
public class DummyFragment extends Fragment implements DessertAdapter_3.ItemListener {

    int color;
    ArrayList<DataModel_3> listItem;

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

    @Override
    public void onItemClick(View v, DataModel_3 obj, int position, Context context_) {
    }

    @Override
    public void onCheckBoxClick(View v, DataModel_3 obj, int position, Context context_) {
    }
}
