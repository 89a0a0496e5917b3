/*
 * Shows an alert dialog whose spinner lists installed apps with label and icon, and on OK opens
 * ProfileSettingsDialog for the chosen package. onCreateDialog runs setup in order: prepareAppList
 * fills packageNames from launcher and then home activities, loadExcludedPackages marks packages
 * that already have a SettingDatabase record, and AppSpinnerAdapter reads both to draw rows,
 * greying out and disabling the marked ones. The static dialogShowing flag is raised when the
 * dialog is built and lowered on dismiss. Closing without OK calls notifyCancelled, which
 * refreshes the host activity's ad area. onResume closes the dialog if the selected app has been
 * uninstalled.
 */
package info.selmevia.android.appsetting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import info.selmevia.age.AdGate;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class AppSelectDialogFragment extends DialogFragment {
    /**
     * Set true in onCreateDialog and false in onDismiss; being static, it is one value shared by
     * every instance.
     */
    public static boolean dialogShowing = false;

    private View dialogView;

    /**
     * Package names already placed in packageNames, used only to skip duplicates while the list is
     * built.
     */
    private Hashtable<String, Boolean> addedPackages;
    /**
     * Keys are package names that have a stored SettingDatabase record; a present key disables
     * that spinner row. Null until loadExcludedPackages runs.
     */
    private Hashtable<String, Boolean> excludedPackages;
    /**
     * Spinner data in display order; index i here is spinner position i, which the selection-based
     * methods rely on.
     */
    private ArrayList<String> packageNames;
    private Activity activity;

    private ArrayList<ResolveInfo> homeActivities;
    private ArrayList<ResolveInfo> launcherActivities;
    private SettingDatabase excludedStore;

    private PackageManager pm;

    private Toolbar mToolbar;
    private Spinner spinnerApp ;
    /**
     * Set by the OK button before showConfigDialog; onDismiss reads it to tell a confirmed close
     * from a cancel.
     */
    private boolean dialogConfirmed = false;

    /**
     * Closes the dialog when the selected package is no longer installed; the default.profile.all
     * entry is never checked. Because onResume calls this, returning to the dialog after
     * uninstalling the selected app closes it.
     */
    private void dismissIfUnavailable() {
        if (this.spinnerApp != null) {
            int index = this.spinnerApp.getSelectedItemPosition();
            String packageName = this.packageNames.get(index);

            Log.d("packagename", packageName);

            if (packageName != null) {
                if (!packageName.equals("default.profile.all")) {
                    if (!AppSettingsUtils.isPackageInstalled(packageName, getActivity())) {
                        getDialog().dismiss();
                    }
                }
            }
        }
    }

    /**
     * The title goes into the arguments bundle, where setupToolbar and onCreateDialog read it
     * back; arguments survive fragment re-creation.
     */
    public static AppSelectDialogFragment newInstance(String title) {
        AppSelectDialogFragment frag = new AppSelectDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Needs dialogView inflated first; any failure here, such as a missing toolbar view or null
     * arguments, is printed and leaves the toolbar untitled.
     */
    private void setupToolbar(){
        try
        {
            this.mToolbar  = (androidx.appcompat.widget.Toolbar)dialogView.findViewById(R.id.toolbar) ;

            String title = getArguments().getString("title");
            mToolbar.setTitle(title);

        }
        catch(Exception ex){
            ex.printStackTrace();
        }
    }

    private void applyFullScreenLayout() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        try {
            boolean isPortrait = AppSettingsUtils.isPortrait(activity);
            if (!isPortrait || AppSettingsUtils.isTablet(activity)) {
                return;
            }

            Dialog dialog = getDialog();
            if (dialog == null) {
                return;
            }

            Window window = dialog.getWindow();
            if (window == null) {
                return;
            }

            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the package at the spinner's selected position in packageNames and opens a
     * ProfileSettingsDialog carrying that package and its label. Does nothing until onCreateDialog
     * has created the spinner.
     */
    public void showConfigDialog()
    {
        if(spinnerApp != null)
        {
            int index = spinnerApp.getSelectedItemPosition();
            String packageName = packageNames.get(index);
            String appLabel = AppSettingsUtils.getAppLabel(this.activity, packageName);

            ProfileSettingsDialog configDialog = ProfileSettingsDialog.newInstance(getString(R.string.config_dialog_title), appLabel, packageName);
            configDialog.show(getFragmentManager(), "dialog");
        }
    }

    /**
     * Rebuilds excludedPackages from every SettingDatabase record, keyed by packageName, so
     * several records for one package still give a single entry. This must finish before the
     * adapter first calls isEnabled.
     */
    public void loadExcludedPackages()
    {
            excludedStore = new SettingDatabase(getActivity());
            excludedPackages = new Hashtable<>();
            List<SettingRecord> sitems = excludedStore.getAll();

            SettingRecord item;

            for (int i = 0; i!=sitems.size(); i++)
            {
                item = sitems.get(i);
                this.excludedPackages.put(item.packageName, true);
            }
    }

    /**
     * Packages with a launcher activity come first, in query order, followed by packages that only
     * have a home activity. Example: a package with two launcher activities and one home activity
     * appears once, at the position of its first launcher activity.
     */
    public void prepareAppList()
    {
        Log.d("setting", "*** prepareAppList...");
        this.pm = getActivity().getPackageManager();
        addedPackages = new Hashtable<>();
        packageNames = new ArrayList<>();

        Intent i_launcher = new Intent(Intent.ACTION_MAIN, null);
        i_launcher.addCategory(Intent.CATEGORY_LAUNCHER);

        Intent homeIntent = new Intent(Intent.ACTION_MAIN, null);
        homeIntent.addCategory(Intent.CATEGORY_HOME);

        homeActivities = (ArrayList<ResolveInfo>) this.pm
                    .queryIntentActivities(homeIntent, PackageManager.MATCH_ALL);

        launcherActivities = (ArrayList<ResolveInfo>) this.pm
                    .queryIntentActivities(i_launcher, PackageManager.MATCH_ALL);

        // get packages with launcher intent first

        for (ResolveInfo ri : launcherActivities) {

            String pk = ri.activityInfo.applicationInfo.packageName;
            if (addedPackages.containsKey(pk) == false) {
                // A substring test, so any package whose name contains this app's id is also left
                // out, not only an exact match.
                if (!pk.contains("info.selmevia.android.appsetting")) {
                    addedPackages.put(pk, true);
                    packageNames.add(pk);
                    Log.d("setting","*** pk: " + pk);
                }
            }
        }

        // then check package with Home intent

         for (ResolveInfo ri : homeActivities) {
            String pk = ri.activityInfo.applicationInfo.packageName;
             if (addedPackages.containsKey(pk) == false) {
                 if (!pk.contains("info.selmevia.android.appsetting")) {
                     addedPackages.put(pk, true);
                     packageNames.add(pk);
                 }
            }
        }
    }

    public void onPrepared()
    {

    }

  @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

       this.activity = getActivity();
       LayoutInflater inflater = getActivity().getLayoutInflater();
       dialogView = inflater.inflate(R.layout.app_select_dialog_view, null);

        // Order matters: packageNames must exist before the adapter is built, setupToolbar needs
        // the inflated dialogView, and excludedPackages must be loaded before the spinner draws
        // rows.
        prepareAppList();

        setupToolbar();

        onPrepared();

        loadExcludedPackages();

        AppSpinnerAdapter spinnerArrayAdapter = new AppSpinnerAdapter(getActivity(),
                android.R.layout.simple_spinner_item,
                packageNames);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinnerApp =  (Spinner) dialogView.findViewById(R.id.spinnerApp);
        spinnerApp.setAdapter(spinnerArrayAdapter);

        String title = getArguments().getString("title");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
         .setView(dialogView) // this is set the view from XML inside AlertDialog
            // Add action buttons
         .setPositiveButton(getActivity().getString(R.string.ok),
                                       new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                                // Set before showConfigDialog so that the onDismiss following this
                                // click is not handled as a cancel.
                                dialogConfirmed = true;
                                showConfigDialog();
                    }
           })
          .setNegativeButton(getActivity().getString(R.string.cancel),
                              new DialogInterface.OnClickListener() {
                  // Empty on purpose: the AlertDialog still closes itself, and onDismiss then runs
                  // notifyCancelled because dialogConfirmed is false.
                  @Override
                  public void onClick(DialogInterface dialog, int id) {
                  }
              });

        // Create the AlertDialog object and return it
        AlertDialog alertDialog = builder.create();
        dialogShowing = true;
        return alertDialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        dialogShowing = false;

        // Cancel, back and touches outside the dialog all end here without the OK flag, so each
        // one counts as a cancel.
        if (!this.dialogConfirmed) {
            notifyCancelled();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        System.gc();
    }

    @Override
    public void onResume() {
        super.onResume();

        dismissIfUnavailable();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Refreshes ads on the host activity; hosts of any other type are left alone.
     * TrafficIndicatorActivity hides the ad when offline or when AdGate.adAllowed is false, and
     * otherwise loads it. ProfileListActivity refreshes visibility when offline or when
     * shouldShowAds is false, and otherwise calls showAdLayoutIfAllowed. Exceptions are printed,
     * not thrown.
     */
    private void notifyCancelled() {
        try {
            if (getActivity() instanceof TrafficIndicatorActivity) {
                TrafficIndicatorActivity activity = (TrafficIndicatorActivity) getActivity();
                if (!AppSettingsUtils.isNetworkConnected(activity)) {
                    activity.hideAd();
                }
                else if (!AdGate.adAllowed) {
                    activity.hideAd();
                }
                else {
                    activity.loadAd();
                }
            } else if (getActivity() instanceof ProfileListActivity) {
                ProfileListActivity activity = (ProfileListActivity) getActivity();
                if (!AppSettingsUtils.isNetworkConnected(activity)) {
                    activity.updateAdVisibility();
                    return;
                }

                if (!activity.shouldShowAds()) {
                    activity.updateAdVisibility();
                    return;
                }

                activity.showAdLayoutIfAllowed();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Caches a row's child views on the row's tag, so recycled rows skip findViewById.
     */
    static class SpinnerViewHolder {

        LinearLayout container;
        ImageView icon;
        TextView label;
    }

    /**
     * Inner class that reads the fragment's packageNames and excludedPackages directly, so both
     * must be ready before any row is drawn.
     */
    public class AppSpinnerAdapter extends ArrayAdapter {

        private LayoutInflater inflater;

        public AppSpinnerAdapter(Context context, int textViewResourceId, List objects) {

            super(context, textViewResourceId, objects);

            inflater = (getActivity().getLayoutInflater());

        }

        private String getPackageAt(int position) {
            return packageNames.get(position);
        }

        @Override
        public boolean areAllItemsEnabled() {

            return super.areAllItemsEnabled();
        }

        /**
         * Rows whose package is a key in excludedPackages cannot be picked.
         */
        @Override
        public boolean isEnabled(int position) {
            String packageName = getPackageAt(position);
            return !excludedPackages.containsKey(packageName);
        }

        /**
         * Both branches set the background and the text colour, because a recycled view may still
         * carry the other style.
         */
        private void styleItem(int position, SpinnerViewHolder viewHolder) {

            if (isEnabled(position)) {
                viewHolder.container.setBackgroundColor(Color.TRANSPARENT);
                viewHolder.label.setTextColor(Color.BLACK);

            } else {

                viewHolder.container.setBackgroundColor(Color.parseColor("#66cccccc"));
                viewHolder.label.setTextColor(Color.GRAY);
            }

        }

        /**
         * Reuses convertView and takes its holder from the tag, or inflates image_spinner_view and
         * attaches a new holder. Label and icon are fetched again from AppSettingsUtils on every
         * bind.
         */
        public View buildView(int position, View convertView, ViewGroup parent) {

            SpinnerViewHolder holder;

            if (convertView == null) {

                convertView = inflater.inflate(R.layout.image_spinner_view, null);
                holder = new SpinnerViewHolder();
                holder.label = (TextView) convertView.findViewById(R.id.text);
                holder.icon = (ImageView) convertView.findViewById(R.id.image);
                holder.container = (LinearLayout) convertView.findViewById(R.id.bg);

                convertView.setTag(holder);

            } else {

                holder = (SpinnerViewHolder) convertView.getTag();

            }

            String packageName = getPackageAt(position);

            String appLabel = AppSettingsUtils.getAppLabel(activity, packageName);

            Drawable appIcon = AppSettingsUtils.getAppIcon(activity, packageName);

            holder.label.setText(appLabel);
            holder.icon.setImageDrawable(appIcon);

            styleItem(position, holder);

            return convertView;

        }

        /**
         * The closed spinner and its dropdown both use buildView, so the selected item shows the
         * same icon and disabled styling as the list rows.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View view = buildView(position, convertView, parent);

            return view;

        }

        @Override
        public View getDropDownView(final int position, View convertView, ViewGroup parent) {

            View view = buildView(position, convertView, parent);

            return view;

        }

    }
}
