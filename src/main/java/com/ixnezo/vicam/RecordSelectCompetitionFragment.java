/*
 * Walks the user down the competition tree in a chain of dialogs and starts the record settings
 * from the chosen leaf. Each dialog lists, sorted, the competitions whose parent is the current
 * id, starting from parent 0. Picking one that has children opens a new dialog for that level.
 * Picking one without children creates record settings holding it and swaps to the club selection
 * fragment.
 */
package com.ixnezo.vicam;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import base.DatabaseManager;
import base.tv.entities.Competition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import settings.RecordSettings;

import util.Tools;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link RecordSelectCompetitionFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class RecordSelectCompetitionFragment extends Fragment {
    private ImageButton selectCompetitionButton;

    private boolean multiLevel;

    public RecordSelectCompetitionFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment RecordSelectCompetitionFragment.
     */
    public static RecordSelectCompetitionFragment newInstance() {
        RecordSelectCompetitionFragment fragment = new RecordSelectCompetitionFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_record_select_competition, container, false);

        selectCompetitionButton = (ImageButton) root.findViewById(R.id.button_select_competition);

        setupListeners();

        return root;
    }

    /**
     * The first dialog lists top-level competitions, those with parent 0, and the null list makes
     * selectCompetition load every competition itself.
     */
    public void setupListeners() {
        selectCompetitionButton.setOnClickListener((v) -> {
            selectCompetition(v, 0, null);
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Filters the full competition list, loaded with channel -1, down to the direct children of
     * parent; an empty result marks a leaf.
     */
    private List<Competition> getCompetitionsByParent(long parent) {
        List<Competition> competitions = DatabaseManager.getCompetitionsByChannel(-1, getContext());
        List<Competition> subCompetitions = new ArrayList<>();

        for (Competition competition : competitions) {
            if(competition.getParent() == parent) {
                subCompetitions.add(competition);
            }
        }
        return subCompetitions;
    }

    /**
     * competitions may be null to load the whole list; recursive calls pass the already filtered
     * children, which the loop below keeps because their parent equals parentCompetitionId.
     */
    public void selectCompetition(View v, long parentCompetitionId, List<Competition> competitions) {
        if (competitions == null) {
            competitions = DatabaseManager.getCompetitionsByChannel(-1, this.getContext());
        }
        List<Competition> subCompetitions = new ArrayList<>();

        for (Competition competition : competitions) {
            if(competition.getParent() == parentCompetitionId) {
                subCompetitions.add(competition);
            }
        }
        // Sorting uses Competition's own natural ordering, and the names array is built afterwards
        // so dialog positions match subCompetitions indices.
        Collections.sort(subCompetitions);

        List<String> competitionNames = new ArrayList<>();

        for (Competition competition : subCompetitions) {
            competitionNames.add(competition.getName());
        }

        String[] competitionNameArray = new String[competitionNames.size()];
        competitionNames.toArray(competitionNameArray);

        AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
        builder.setTitle(getString(R.string.select_competition));

        builder.setItems(competitionNameArray, (dialog, which) -> {
            Competition competition =  subCompetitions.get(which);
            List<Competition> childCompetitions = getCompetitionsByParent(competition.getId());
            // An empty child list means a leaf: e.g. choosing a competition whose id no other
            // competition names as parent ends the walk here.
            if(childCompetitions.size() == 0) {
                Fragment fragment = RecordSelecClubFragment.newInstance();

                // Fresh settings are built for each leaf choice; only the competition is set
                // before the club fragment fills in the teams.
                RecordSettings recordSettings = new RecordSettings(this.getContext());
                recordSettings.setCompetition(competition);

                Bundle bundle = new Bundle();
                bundle.putParcelable("recordSettings", recordSettings);
                fragment.setArguments(bundle);

                Tools.swapFragment(fragment, getFragmentManager().beginTransaction());
            } else {
                // Recurses one level deeper, passing the children so the next dialog lists only
                // them.
                selectCompetition(v, competition.getId(), getCompetitionsByParent(competition.getId()));
            }
        });
        AlertDialog dialog = builder.create();
        // An empty level shows a titled dialog with no items.
        dialog.show();
    }

    /**
     * Callback interface for interaction events from this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
