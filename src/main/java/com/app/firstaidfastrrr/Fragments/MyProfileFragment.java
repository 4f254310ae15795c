/*
 * Shows the first name, last name and email of the user record read from the local user table, and
 * opens the update-profile screen for that user. initView, called from onCreateView, looks up the
 * views. setNewTitleBar then fills them, so it has to run after onCreateView or the text views are
 * still null.
 */
package com.app.firstaidfastrrr.Fragments;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.app.firstaidfastrrr.Beans.UserResponseBean;
import com.app.firstaidfastrrr.FAFApplication;
import com.app.firstaidfastrrr.R;
import com.app.firstaidfastrrr.database.FAFDatabaseHelper;

public class MyProfileFragment extends FirstAidFastBaseFragment {

    private TextView userNameTv;
    private TextView lastNameTv;
    private TextView emailTv;
    private Button updateProfileBtn;

    /**
     * Filled by fetchUserDetailAndShowToUI; the update button later reads its user id.
     */
    private UserResponseBean userResponseBean;


    public MyProfileFragment() {
        // Required empty public constructor
    }

    @Override
    public String getFragmentTag() {
        return getTag();
    }

    @Override
    public void setNewTitleBar() {
        View titlteBar = mListener.getTitleBar();
        TextView titleTv = titlteBar.findViewById(R.id.titleTv);
        titleTv.setText(getString(R.string.textMyProfile));

        Button backButton = titlteBar.findViewById(R.id.backArrowBtn);
        titleTv.setGravity(Gravity.CENTER);
        backButton.setVisibility(View.VISIBLE);
        backButton.setTag(true);
        // Reading the details here refreshes the shown fields every time the title bar is set up.
        fetchUserDetailAndShowToUI();
    }

    @Override
    public boolean doOnBackPressed() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    public static MyProfileFragment newInstance() {
        MyProfileFragment fragment = new MyProfileFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.layout_my_profile, null);
        // The empty listener makes the container clickable so taps do not fall through to views
        // beneath.
        view.findViewById(R.id.continerViewSettingsDetail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        initView(view);
        return view;
    }

    private void fetchUserDetailAndShowToUI() {
        FAFDatabaseHelper sqLiteDatabaseHelper = ((FAFApplication) getActivity().getApplication()).getSqLiteDatabaseHelper();
        // Reads the record synchronously on whatever thread calls setNewTitleBar.
        userResponseBean = sqLiteDatabaseHelper.getUser_table().getUserDetails(sqLiteDatabaseHelper.getSqLiteDatabase());
        userNameTv.setText(userResponseBean.getFirstName());
        lastNameTv.setText(userResponseBean.getLastName());
        emailTv.setText(userResponseBean.getEmail());
    }

    private void initView(View view) {
        userNameTv = view.findViewById(R.id.firstNameMyProfileTv);
        lastNameTv = view.findViewById(R.id.lastNameMyProfileTv);
        emailTv = view.findViewById(R.id.emailMyProfileTv);
        updateProfileBtn = view.findViewById(R.id.updateProfileBtn);
        updateProfileBtn.setOnClickListener(onClickListener);
    }

    /**
     * A shared click handler that dispatches on view id; only the update button is registered with
     * it.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.updateProfileBtn :
                    // Passes the simple class name of UpdateProfileFragment and the loaded user's
                    // id to mListener.openFragment.
                    mListener.openFragment(UpdateProfileFragment.class.getSimpleName(), userResponseBean.getUserId());
                    break;
            }
        }
    };
}
