package com.telratro.telratro_education.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.telratro.telratro_education.R;
import com.telratro.telratro_education.adapter.ExpandableListAdapter;
import com.telratro.telratro_education.model.DataModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The "Journal" tab of JournalFinancierActivity: one group per journal row (titles) with its
 * "label | value" details, in an ExpandableListView with ExpandableListAdapter, on the page colour
 * that the header model carries in IMAGE_SRC_ITEM.
 */
public class DummyFragment_2 extends Fragment {

    int color;
    List<String> expandableListTitle;
    HashMap<String, List<String>> expandableListDetail;

    /**
     * The framework needs a public no-argument constructor to recreate the fragment.
     */
    public DummyFragment_2() {
    }

    public DummyFragment_2(Context context, DataModel dataModel, ArrayList<DataModel> arrayList,
                           List<String> expandableListTitle, HashMap<String, List<String>> expandableListDetail) {
        this.color = dataModel.IMAGE_SRC_ITEM;
        this.expandableListTitle = expandableListTitle;
        this.expandableListDetail = expandableListDetail;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dummy_fragment_2, container, false);
        ((FrameLayout) rootView.findViewById(R.id.dummyfrag_bg)).setBackgroundColor(color);

        ExpandableListView expandableListView = (ExpandableListView) rootView.findViewById(R.id.dummyfrag_expandablelist);
        expandableListView.setAdapter(new ExpandableListAdapter(requireContext(), expandableListTitle, expandableListDetail));

        return rootView;
    }
}
