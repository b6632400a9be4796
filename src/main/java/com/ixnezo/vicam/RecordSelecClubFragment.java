/*
 * Lets the user choose the home and guest teams for a competition already stored in the record
 * settings from the fragment arguments. Each side's buttons open a searchable dialog of the
 * channel's teams that belong to that competition, have a club and are not already picked. A
 * choice writes the team and its club into the shared settings and updates that side's name and
 * logo. Once both sides are chosen the Next button appears and hands the settings on to the camera
 * settings fragment, and the switch button swaps the sides.
 */
package com.ixnezo.vicam;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import base.DatabaseManager;
import base.tv.entities.Club;
import base.tv.entities.Competition;
import base.tv.entities.Team;

import com.squareup.picasso.Picasso;

import ir.mirrajabi.searchdialog.core.SearchResultListener;

import java.util.ArrayList;

import settings.RecordSettings;

import util.Tools;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link RecordSelecClubFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class RecordSelecClubFragment extends Fragment {
    /**
     * Shared by every handler here: read from the arguments, filled in by team selection and
     * switching, and passed on by Next.
     */
    private RecordSettings recordSettings;
    private TextView competitionName, teamHome, teamGuest;
    private ImageView imgHomeClubLogo, imgGuestClubLogo;
    private Button buttonClubHomeChange, buttonClubGuestChange, buttonNext, buttonSwitch;
    private ImageButton homeClubButton, guestClubButton;

    public RecordSelecClubFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment RecordSelecClubFragment.
     */
    public static RecordSelecClubFragment newInstance() {
        RecordSelecClubFragment fragment = new RecordSelecClubFragment();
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
        View root = inflater.inflate(R.layout.fragment_record_selec_club, container, false);

        competitionName = (TextView) root.findViewById(R.id.competitionNameText);
        teamHome = (TextView) root.findViewById(R.id.teamHome);
        teamGuest = (TextView) root.findViewById(R.id.teamGuest);
        imgHomeClubLogo = (ImageView) root.findViewById(R.id.ImgHomeTeamLogo);
        imgGuestClubLogo = (ImageView) root.findViewById(R.id.imgGuestTeamLogo);
        buttonClubHomeChange = (Button) root.findViewById(R.id.buttonTeamHomeChange);
        buttonClubGuestChange = (Button) root.findViewById(R.id.buttonTeamGuestChange);
        buttonNext = (Button) root.findViewById(R.id.buttonNext);
        homeClubButton = (ImageButton) root.findViewById(R.id.buttonTeamHome);
        guestClubButton = (ImageButton) root.findViewById(R.id.buttonTeamGuest);
        buttonSwitch = (Button) root.findViewById(R.id.button_switch);

        // Arguments are expected to carry settings whose competition is set, as the competition
        // picker supplies; selectClub and switchTeams read recordSettings directly.
        Bundle bundle = getArguments();
        if (bundle != null) {
            recordSettings = bundle.getParcelable("recordSettings");
            competitionName.setText(recordSettings.getCompetition().getName());
        }

        homeClubButton.setOnClickListener(homeClubButtonClickListener);
        buttonClubHomeChange.setOnClickListener(homeClubButtonClickListener);
        guestClubButton.setOnClickListener(guestClubButtonClickListener);
        buttonClubGuestChange.setOnClickListener(guestClubButtonClickListener);

        buttonSwitch.setOnClickListener((view) -> {
            switchTeams();
        });

        buttonNext.setOnClickListener(buttonNextListener);
        return root;
    }

    /**
     * Next passes the accumulated settings on under the same "recordSettings" key this fragment
     * read them from.
     */
    private View.OnClickListener buttonNextListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Fragment fragment = CameraSettingsFragment.newInstance();
            Bundle bundle = new Bundle();
            bundle.putParcelable("recordSettings", recordSettings);
            fragment.setArguments(bundle);

            Tools.swapFragment(fragment, getFragmentManager().beginTransaction());
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Swaps the two teams, then re-derives each side's club from its new team and refreshes the
     * name and logo, so the clubs follow the swapped teams.
     */
    private void switchTeams(){
        Team homeTeam, guestTeam;

        homeTeam = recordSettings.getHomeTeam(); // Copy
        guestTeam = recordSettings.getGuestTeam(); // Copy
        recordSettings.setHomeTeam(guestTeam);
        recordSettings.setGuestTeam(homeTeam);

        homeTeam = recordSettings.getHomeTeam();
        guestTeam = recordSettings.getGuestTeam();

        // A null side keeps its previous club and display; e.g. with no guest team, home becomes
        // null and only the guest side is refreshed.
        if (homeTeam != null) {
            recordSettings.setHomeClub(homeTeam.getClub());

            // The logo address is the club_logos path plus the club's logo file name, e.g. "x.png"
            // gives ".../club_logos/x.png".
            String logoUrl = "https://media-portal.example/media/club_logos/" + homeTeam.getClub().getLogo();
            Picasso.get().load(logoUrl).into(imgHomeClubLogo);
            teamHome.setText(homeTeam.getName());
        }

        if (guestTeam != null) {
            recordSettings.setGuestClub(guestTeam.getClub());

            String logoUrl = "https://media-portal.example/media/club_logos/" + guestTeam.getClub().getLogo();
            Picasso.get().load(logoUrl).into(imgGuestClubLogo);
            teamGuest.setText(guestTeam.getName());
        }
    }

    /**
     * Each side's large image button and its change button share one listener, so both reopen the
     * picker for that side.
     */
    private View.OnClickListener homeClubButtonClickListener = (v) -> {
        selectClub(v, true);
    };

    private View.OnClickListener guestClubButtonClickListener = (v) -> {
        selectClub(v, false);
    };

    private void selectClub(View view, boolean isHomeTeam){

        Competition competition = recordSettings.getCompetition();
        Team homeTeam = recordSettings.getHomeTeam();
        Team guestTeam = recordSettings.getGuestTeam();

        ArrayList<Team> teams = new ArrayList<>();
        for (Team team : DatabaseManager.getAllTeams(getContext(), competition.getChannel_id())) {
            // Skips any team already chosen on either side, compared by id, and any team with no
            // club, which handleSelectedTeam could not show a logo for.
            if(homeTeam != null && homeTeam.getId() == team.getId()
            || guestTeam != null && guestTeam.getId() == team.getId() || team.getClub() == null) {
                continue;
            }else {
                // A team is added once per entry in its competition list whose id matches the
                // selected competition.
                for (Competition teamComp : team.getCompetitions()) {
                    if (teamComp.getId() == competition.getId()) {
                        teams.add(team);
                    }
                }
            }
        }

        // The dialog gets the filtered list and the side flag captured by the listener, and closes
        // itself after the choice is applied.
        SimpleSearchDialogCompatCustom searchDialogCompat = new SimpleSearchDialogCompatCustom(getContext(), getString(R.string.select_team).toUpperCase(), getString(R.string.search), null, teams,
                (SearchResultListener<Team>) (baseSearchDialogCompat, team, i) -> {
                    this.handleSelectedTeam(team, isHomeTeam);
                    baseSearchDialogCompat.dismiss();
                });

        searchDialogCompat.show();
    }

    /**
     * Writes the chosen team and its club to the side given by isHomeTeam, shows that side's logo
     * and change button and hides its large pick button, then updates Next and switch visibility.
     */
    private void handleSelectedTeam(Team team, boolean isHomeTeam) {
        if (team == null || recordSettings == null) {
            return;
        }

        // The club is non-null for teams offered by selectClub, which drops teams without one.
        Club club = team.getClub();
        String logoUrl = "https://media-portal.example/media/club_logos/" + club.getLogo();

        if (isHomeTeam) {
            teamHome.setText(team.getName());
            recordSettings.setHomeClub(club);
            recordSettings.setHomeTeam(team);

            imgHomeClubLogo.setVisibility(View.VISIBLE);
            buttonClubHomeChange.setVisibility(View.VISIBLE);

            Picasso.get().load(logoUrl).into(imgHomeClubLogo);

            homeClubButton.setVisibility(View.GONE);
        } else {
            teamGuest.setText(team.getName());
            recordSettings.setGuestClub(club);
            recordSettings.setGuestTeam(team);

            imgGuestClubLogo.setVisibility(View.VISIBLE);
            buttonClubGuestChange.setVisibility(View.VISIBLE);

            Picasso.get().load(logoUrl).into(imgGuestClubLogo);

            guestClubButton.setVisibility(View.GONE);
        }

        // Change-button visibility marks a chosen side: after picking only home, the guest change
        // button is still hidden and Next stays gone; picking guest makes both visible and shows
        // Next.
        if (buttonClubGuestChange.getVisibility() == View.VISIBLE && buttonClubHomeChange.getVisibility() == View.VISIBLE) {
            buttonNext.setVisibility(View.VISIBLE);
        } else {
            buttonNext.setVisibility(View.GONE);
        }

        // The switch button is only ever made visible here; it is not hidden again.
        if(recordSettings.getHomeTeam() != null && recordSettings.getGuestTeam() != null){
            buttonSwitch.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Callback interface for interaction events from this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
