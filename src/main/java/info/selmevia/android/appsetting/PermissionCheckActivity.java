/*
 * Walks the user through granting the special permissions the traffic monitor uses, then hands off
 * to the indicator screen. onCreate sets the layout, and setupViews fills the shared static
 * permissionItems list (only when it is empty) and attaches PermissionAdapter, which re-reads each
 * grant every time a row is drawn. Tapping a row opens the matching system screen or runtime
 * request and passes a follow-up call to TrafficMonitorService or NLService. onResume then runs
 * refreshState to redraw the rows and show or hide the next button. If every listed item, optional
 * ones included, is already granted while the list is built, the activity goes straight to
 * TrafficIndicatorActivity.
 */
package info.selmevia.android.appsetting;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

public class PermissionCheckActivity extends GDPRAppCompatActivity {
	
	/**
	 * Holds the activity itself; the adapter, the grant checks and the anonymous listeners use it
	 * wherever a Context is needed.
	 */
	public Context context = this;
	
	/**
	 * Static, so the list outlives this activity instance: buildPermissionItems fills it only when
	 * it is empty, and a later instance, such as one started by relaunchSelf, reuses the items
	 * already built. The adapter and isAllGrantedIn read it directly.
	 */
	private static List<ItemModel> permissionItems = new ArrayList<ItemModel>();
	private PermissionAdapter adapter;

	private View headerView;
	private View footerView;
	private TextView emptyView;
	private FloatingActionButton nextButton;
	private ListView listView;

	private TextView privacyPolicyView;
	
	private Dialog dialog;
	
	private static final int MAX_ITEMS = 10;
	private boolean writeRequested = false;
	/**
	 * Set when the overlay settings screen is opened from a row tap; checkOverlayReturn reads it
	 * on each resume.
	 */
	private boolean overlayRequested = false;
	/**
	 * Once true, the overlay row's label shows the restart warning instead of the
	 * required/optional text; nothing in this class sets it back to false.
	 */
	private boolean overlayRestartWarning = false;

	/**
	 * While this is false, buildPermissionItems never adds the bluetooth row.
	 */
	private boolean showBluetooth = false; // android12 bluetooth permission
	/**
	 * When false, the write-settings row is left out of the list.
	 */
	private boolean showSettingItem = true;

	/**
	 * Hold the items built by this instance; they stay null when the static list was already
	 * filled by an earlier instance.
	 */
	private ItemModel settingItem;
	private ItemModel usageItem;
	private ItemModel overlayItem;
	private ItemModel dndItem;
	private ItemModel notificationItem;
	private ItemModel bluetoothItem;
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setupActionBar sets the content view and, through setupViews, builds the list and wires
		// the views before showConsentDialog runs.
		setupActionBar();
		showConsentDialog();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	
		// Runs on every return from a settings screen: refreshState redraws rows with fresh grant
		// checks, then checkOverlayReturn flags an overlay grant that is still missing.
		refreshState();
		checkOverlayReturn();
	}
	
	/**
	 * The next button is visible only when every required item is granted. Optional
	 * items never block it.
	 */
	private void refreshState() {
		if (permissionItems != null) {
			if (isAllGranted()) {
				nextButton.setEnabled(true);
				nextButton.setVisibility(View.VISIBLE);
				nextButton.setBackgroundColor(Color.parseColor("#018786"));
			} else {
				nextButton.setEnabled(false);
				nextButton.setVisibility(View.GONE);
				nextButton.setBackgroundColor(Color.GRAY);
			}
		}
		// notifyDataSetChanged makes getView re-query every permission, so newly granted rows
		// switch to the check icon.
		if (adapter != null) adapter.notifyDataSetChanged();
	}
	
	private void openWriteSettings() {
		// The relaunch callback is registered before leaving for the system screen, so that once
		// write-settings access is granted a fresh PermissionCheckActivity is started.
		TrafficMonitorService.waitForWriteSettingsThenRun(new Runnable() {
			@Override
			public void run() {
				// permission granted now can do work
				relaunchSelf();
			}
		});

    	try {
   	    	// The package: URI opens the write-settings page for this app rather than the general
   	    	// list of apps.
   	    	startActivityForResult(	new Intent( Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName() )),  1001 );
    	} catch(Exception e) {
    		e.printStackTrace();
    		Toast.makeText(this,  "Cannot open write system settings dialog", Toast.LENGTH_SHORT).show();
    	}
	}

	/**
	 * Does nothing when write access is already granted. On Android 12 or later the standard
	 * screen is always used; on earlier versions, brands flagged by BrandChecker go to the app's
	 * own permission page instead.
	 */
	private void requestWriteSettings() {
		// only request if not granted
		if (!Settings.System.canWrite(this)) {
			if (AppSettingsUtils.isAndroid12OrLater()) {
				// android 12, always go to normal way
				openWriteSettings();
			} else if (AndroidVersion.BrandChecker.needsDirectPermissionSettings()) {
				// go to the permission settings of this app directly
				openWriteSettingsDirect();
			} else {
				openWriteSettings();
			}
		}
	}

	/**
	 * Same relaunch callback as openWriteSettings, but the target is the app's permission page
	 * opened through AppSettingsUtils; exceptions from relaunchSelf inside the callback are
	 * swallowed.
	 */
	private void openWriteSettingsDirect() {
		TrafficMonitorService.waitForWriteSettingsThenRun(new Runnable() {
			@Override
			public void run() {
				// permission granted now can do work
				try {
						relaunchSelf();
				} catch (Exception ee) {
				}
			}
		});


		 	 try {
				 AppSettingsUtils.openPermissionSettings(context);
		 	 } catch (Exception e) {
		 	 	e.printStackTrace();
		 	 	Toast.makeText(this, "Cannot open write system settings", Toast.LENGTH_SHORT).show();
		 	 }
	}

	private void setupActionBar() {
		// Must come before setupViews, whose findViewById calls need this layout in place.
		setContentView(R.layout.activity_permission_check);
		
		ActionBar actionBar = getSupportActionBar();
	
		if (actionBar != null) {
			// Shows the home icon plus the inflated custom title bar in place of the default
			// title.
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_CUSTOM);
				actionBar.setCustomView(((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_titlebar, null));
		}

		setupViews();
	}

	/**
	 * Closes any TrafficIndicatorActivity through finishInstance and starts a new instance of this
	 * screen in a new task; any exception is ignored.
	 */
	private void relaunchSelf() {
		try {
			TrafficIndicatorActivity.finishInstance();
			Intent intent = new Intent();
            intent.setClass(PermissionCheckActivity.this, PermissionCheckActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PermissionCheckActivity.this.startActivity(intent);	
		} catch (Exception ex) {
		}
	}
	
	/**
	 * Starts the monitor service first, then switches to the indicator screen. Animations are
	 * suppressed on both the start and the finish so the hand-off shows no transition, and
	 * finishing means Back does not return here.
	 */
	private void launchTrafficIndicator() {
		try {
	    	TrafficMonitorService.startMonitorService(context);

			Intent intent = new Intent();
            intent.setClass(context, TrafficIndicatorActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

			this.startActivity(intent);
			overridePendingTransition(0,0);
			finish();
			overridePendingTransition(0,0);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Reports whether any activity can handle the Do Not Disturb access settings intent. The dnd
	 * row is only added, and only opened, when this is true; an exception gives false.
	 */
	private boolean canOpenNotificationPolicy () {
		boolean result = false;
		try {
			Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
			return intent.resolveActivity(getPackageManager()) != null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Checks only required items. An empty list counts as all granted.
	 */
	private boolean isAllGranted() {
		if (permissionItems != null) {
			if (permissionItems.size() > 0) {
				for (int index = 0; index != permissionItems.size(); index++) {
					 	ItemModel item = permissionItems.get(index);
					 	// if it is required, must check if granted
						if (item.required) {
							// Keys are matched as strings, so an item whose key matches none of
							// these branches never blocks.
							if (item.key.equals("overlay") && !AppSettingsUtils.canDrawOverlays(context)) {
								return false;
							} else if (item.key.equals("notificationAccess") && !NLService.isListenerEnabled(context)) {
								return false;
							} else if (item.key.equals("usageAccess") && !AppSettingsUtils.hasUsageStatsAccess(context)) {
								return false;
							} else if (item.key.equals("setSetting") && !PermissionHelper.canWriteSettings(context)) {
								return false;
							} else if (item.key.equals("dnd") && !AppSettingsUtils.hasDoNotDisturbAccess(context)) {
								return false;
							} else if (item.key.equals("bt") && !AppSettingsUtils.hasBluetoothConnectPermission(context)) {
								return false;
							}
						}
				}
			} 
			return true;
		}
		return false;
	}
	
	/**
	 * Caches a row's child views so a recycled row skips repeated findViewById lookups; getView
	 * keeps it in the row's tag.
	 */
	static class RowHolder { 
		  public TextView titleView;
		  public TextView descriptionView;
		  public TextView requiredView;

		  public TextView numberView;
		  public ImageView iconView;

		  public ImageView preview1View;
		  public ImageView preview2View;

		public RowHolder(View row) {
			titleView = row.findViewById(R.id.tvTitle);
			descriptionView = row.findViewById(R.id.tvDescription);
			requiredView = row.findViewById(R.id.tvDescription2);

			numberView = row.findViewById(R.id.tvNumber);
			iconView = row.findViewById(R.id.image);

			preview1View = row.findViewById(R.id.preview1);
			preview2View = row.findViewById(R.id.preview2);

		}
	}

	/**
	 * Hands the static permissionItems list to the ArrayAdapter constructor, and getCount and
	 * getView read that same list, so items added to it appear after notifyDataSetChanged.
	 */
	class PermissionAdapter extends ArrayAdapter<ItemModel> {

		Context context; 
		int layoutResourceId;   
		
	    public PermissionAdapter(Context context, int layoutResourceId) {  
	        super(context, layoutResourceId, permissionItems);
	        this.context = context;
	        this.layoutResourceId = layoutResourceId;
	    }
	        
	    @Override
	    public int getCount() {
	    	return permissionItems == null ? 0 : permissionItems.size();
	    }
	    
	    @Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;   
			RowHolder holder = null;
	 
			if(row == null) {
				// A row is inflated only when the ListView has none to recycle; otherwise its
				// holder comes back from the tag.
				row = View.inflate(getContext(),  layoutResourceId, null);
				
				holder = new RowHolder(row);
	            row.setTag(holder);
			} else {
				holder = (RowHolder)row.getTag();
			}
	         
			ItemModel item = permissionItems.get(position);
			
			// Numbers are 1-based, so position 0 shows 1. Positions here exclude the header row.
			holder.numberView.setText( "" + (position + 1));  
			holder.titleView.setText(item.title);
			holder.descriptionView.setText(item.description);

			// Grant state is read from the system on each draw rather than stored in the item, so
			// it follows changes made in the settings screens.
			boolean isChecked = false;
			
			if (item.key.equals("overlay")) {
				isChecked = AppSettingsUtils.canDrawOverlays(context);
			} else if (item.key.equals("notificationAccess")) {
				isChecked = NLService.isListenerEnabled(context);
			} else if (item.key.equals("usageAccess")) {
				isChecked = AppSettingsUtils.hasUsageStatsAccess(context);
				// Drawing the usage row also writes its result into the shared
				// TrafficMonitorService.overlayDisabled flag.
				TrafficMonitorService.overlayDisabled = isChecked;

			} else if (item.key.equals("setSetting")) {
				isChecked = PermissionHelper.canWriteSettings(context);

			} else if (item.key.equals("dnd")) {
				isChecked = AppSettingsUtils.hasDoNotDisturbAccess(context);
			} else if (item.key.equals("bt")) {
				isChecked = AppSettingsUtils.hasBluetoothConnectPermission(context);
			}

			// Granted rows show the granted text and check icon and hide the label and previews;
			// ungranted rows restore the description, show the next icon and any previews that
			// have a positive resource id.
			if (isChecked) {
				holder.descriptionView.setText(getString(R.string.granted));
				holder.iconView.setImageResource(R.drawable.ic_permission_check_ok);

				holder.requiredView.setVisibility(View.GONE);
				holder.preview1View.setVisibility(View.GONE);
				holder.preview2View.setVisibility(View.GONE);
				holder.descriptionView.setTextColor(Color.LTGRAY);
			} else {
				holder.descriptionView.setText(item.description);
				holder.descriptionView.setTextColor(Color.LTGRAY);
				holder.iconView.setImageResource(R.drawable.ic_permission_check_next);

				holder.requiredView.setVisibility(View.VISIBLE);
				// Resource ids are positive, so 0 means no preview. Each view is set to visible or
				// gone in both cases because a recycled row may still show an earlier item's
				// state.
				if (item.preview1Image > 0) {
					holder.preview1View.setImageResource(item.preview1Image);
					holder.preview1View.setVisibility(View.VISIBLE);
				} else {
					holder.preview1View.setVisibility(View.GONE);
				}
				if (item.preview2Image > 0) {
					holder.preview2View.setImageResource(item.preview2Image);
					holder.preview2View.setVisibility(View.VISIBLE);
				} else {
					holder.preview2View.setVisibility(View.GONE);
				}
			}

			// The label text is set even when the granted branch has hidden it.
			if (item.required) {
				holder.requiredView.setText(context.getString(R.string.required));
				holder.requiredView.setTextColor(Color.RED);
			} else {
				holder.requiredView.setText(context.getString(R.string.optional_recommended));
				holder.requiredView.setTextColor(Color.BLUE);
			}

			// Runs after the required/optional text so the warning overrides it, for the overlay
			// row only.
			if (overlayRestartWarning && item.key.equals("overlay")) {
				holder.requiredView.setText(context.getString(R.string.restart_overlay_warning));
				holder.requiredView.setTextColor(Color.RED);
			}

			return row;
		}
	}
	
	
	/**
	 * Called from onResume. If the overlay screen was opened from this activity but the grant is
	 * still missing on return, the overlay row switches to the restart warning.
	 */
	private void checkOverlayReturn() {
		if (overlayRequested && !AppSettingsUtils.canDrawOverlays(this)) {
			overlayRestartWarning = true;
			
			if (adapter != null) adapter.notifyDataSetChanged();
		}
	}
	
	private void buildPermissionItems() {
		// The empty check keeps a second instance from adding duplicates to the static list. The
		// order of adds sets the row numbers: write settings, usage access, overlay, DND,
		// bluetooth, notification access, each subject to its condition.
		if (permissionItems.size() == 0) {
			if(showSettingItem == true && AppSettingsUtils.isTargetSdkAbove20(context)) {
				settingItem = new ItemModel();
				settingItem.key = "setSetting";
				settingItem.title = getString(R.string.change_system_settings);
				settingItem.description = getString(R.string.change_system_settings_desc);
				settingItem.enabled = false;
				settingItem.required = true;
				settingItem.preview1Image = 0;
				permissionItems.add(settingItem);
			}

			usageItem = new ItemModel();
			usageItem.key = "usageAccess";
			usageItem.title = getString(R.string.usage_access);
			usageItem.description = getString(R.string.usage_access_desc);
			usageItem.enabled = false;
			usageItem.required = true;

			// lang_res is a per-locale resource string; any value other than en, tw, cn and ja
			// falls back to the English preview.
			String lang = context.getString(R.string.lang_res);
			if (lang.equals("en")) {
				usageItem.preview1Image = R.drawable.access5_en;
			} else if (lang.equals("tw")) {
				usageItem.preview1Image = R.drawable.access5_tw;
			} else if (lang.equals("cn")) {
				usageItem.preview1Image = R.drawable.access5_cn;
			} else if (lang.equals("ja")) {
				usageItem.preview1Image = R.drawable.access5_jp;
			} else {
				usageItem.preview1Image = R.drawable.access5_en;
			}

			permissionItems.add(usageItem);
	
			// The overlay row also needs AppSettingsUtils.hasAnyTraffic to be true, and it is
			// optional.
			if (AppSettingsUtils.isTargetSdkAbove20(context) && AppSettingsUtils.hasAnyTraffic(context)) {

				overlayItem = new ItemModel();
				overlayItem.key = "overlay";
				overlayItem.title = getString(R.string.draw_overlay);
				overlayItem.description = getString(R.string.draw_overlay_permission_request);
				overlayItem.enabled = false;
				overlayItem.required = false;
				overlayItem.preview1Image = R.drawable.preview_overlay;
				permissionItems.add(overlayItem);
			}

			if (AppSettingsUtils.isEnabledByDefault() && canOpenNotificationPolicy()) {
				dndItem = new ItemModel();
				dndItem.key = "dnd";
				dndItem.title = getString(R.string.dnd);
				dndItem.description = getString(R.string.dnd_description);
				dndItem.enabled = false;
				dndItem.required = true;
				// Required by default, but optional when AppSettingsUtils.isAndroid6 is true.
				if (AppSettingsUtils.isAndroid6()) {
					dndItem.required = false;
				}
				dndItem.preview1Image = 0;
				permissionItems.add(dndItem);
			}

			// android 12 bluetooth connect permission, only below android 13
			if (showBluetooth && AppSettingsUtils.isAndroid12OrLater() && AppSettingsUtils.isBelowAndroid13()) {
				bluetoothItem = new ItemModel();
				bluetoothItem.key = "bt";
				bluetoothItem.title = getString(R.string.bluetooth_permission_title);
				bluetoothItem.description = getString(R.string.require_android12_bluetooth_permission);
				// Holds the grant at build time; getView does not use it and checks the permission
				// again itself.
				bluetoothItem.enabled = AppSettingsUtils.hasBluetoothConnectPermission(this);
				bluetoothItem.required = false;
				bluetoothItem.preview1Image = 0;
				permissionItems.add(bluetoothItem);
			}

			if (AppSettingsUtils.isAndroid8OrLater()) {
				notificationItem = new ItemModel();
				notificationItem.key = "notificationAccess";
				notificationItem.title = getString(R.string.notification_access);
				notificationItem.description = getString(R.string.notification_access_desc);
				notificationItem.enabled = false;
				notificationItem.required = false;
				notificationItem.preview1Image = R.drawable.hide_notification_preview;
				permissionItems.add(notificationItem);
			}


		}


		// Uses isAllGrantedIn, which counts optional items too, so the skip happens only when
		// nothing in the list is missing. Because this runs from onCreate, launchTrafficIndicator
		// can finish the activity before it is shown.
		if ( isAllGrantedIn(context)) {
			launchTrafficIndicator();
		}
	}

	/**
	 * Static, so other classes can test the shared list with their own Context. Only
	 * buildPermissionItems adds to the list, so before any instance has built it the list is empty
	 * and this returns true.
	 */
	public static boolean isAllGrantedIn(Context context) {
		if (permissionItems != null) {
			if (permissionItems.size() > 0) {
				for (int index = 0; index != permissionItems.size(); index++) {
					ItemModel item = permissionItems.get(index);
					// every item must be granted, required or not
					if (item.key.equals("overlay") && !AppSettingsUtils.canDrawOverlays(context)) {
						return false;
					} else if (item.key.equals("notificationAccess") && !NLService.isListenerEnabled(context)) {
						return false;
					} else if (item.key.equals("usageAccess") && !AppSettingsUtils.hasUsageStatsAccess(context)) {

						return false;
					} else if (item.key.equals("dnd") && !AppSettingsUtils.hasDoNotDisturbAccess(context)) {

						return false;
					} else if (item.key.equals("bt") && !AppSettingsUtils.hasBluetoothConnectPermission(context)) {

						return false;
					} else if (item.key.equals("setSetting") && !PermissionHelper.canWriteSettings(context)) {

						return false;
					}
				}
			}
			return true;
		}
		return false;
	}

	private void setupViews() {
		// Items must exist before the adapter is created below. If they are all granted,
		// launchTrafficIndicator has already run by the time the rest of this setup continues.
		buildPermissionItems();

		privacyPolicyView = findViewById(R.id.tvPrivacyPolicy);

		emptyView = findViewById(R.id.emptyView);
		listView = findViewById(R.id.lvPermission);
		listView.setEmptyView(emptyView);

		    LayoutInflater inflater = LayoutInflater.from(context);
		    // The header occupies list position 0, so item click positions start after it; the
		    // footer is added as not selectable, so taps on it are not delivered as item clicks.
		    headerView = inflater.inflate(R.layout.permission_check_row_header, null);
			listView.addHeaderView(headerView);

			footerView = inflater.inflate(R.layout.dummy_footer, null);
			listView.addFooterView(footerView, null, false);
	
		privacyPolicyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					// Opens the privacy policy URL from resources in any app that handles
					// ACTION_VIEW; if none does, the exception is caught and only logged.
					Intent browserIntent = new Intent(
					        Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_policy_url)));
					
					context.startActivity(browserIntent);
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		});

		nextButton = findViewById(R.id.fabNext);
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Reachable only while the button is shown, which refreshState allows only when
				// every required item is granted.
				launchTrafficIndicator();
			}
		});

		adapter = new PermissionAdapter(context, R.layout.permission_list_row);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				try {
					// list positions include the header row
					position = position - listView.getHeaderViewsCount();

					// A tap on the header gives -1 here, and get(-1) throws an exception that the
					// catch below logs.
					ItemModel item = permissionItems.get(position);
					
					if (item.key.equals("overlay")) {
						if (!AppSettingsUtils.canDrawOverlays(context)) {
							Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
									Uri.parse("package:" + getPackageName()));

							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);

							// Marks the request so that checkOverlayReturn can warn if the user
							// comes back without granting.
							overlayRequested = true;
							TrafficMonitorService.waitForOverlayThenCheck(getApplicationContext());
						}
					} else if (item.key.equals("notificationAccess")) {
						// Opens the listener settings, then passes the application context, which
						// outlives this activity, to NLService.showPermissionCheck.
						NLService.openListenerSettings(context);
						NLService.showPermissionCheck(getApplicationContext());
					} else if (item.key.equals("usageAccess")) {
							Intent i = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
							startActivity(i);
							TrafficMonitorService.waitForAccessibilityThenCheck(getApplicationContext());
					} else if (item.key.equals("setSetting")) {
						requestWriteSettings();
					} else if (item.key.equals("dnd")) {
						// open dnd settings directly
						if (AppSettingsUtils.isEnabledByDefault() && !AppSettingsUtils.hasDoNotDisturbAccess(context) && canOpenNotificationPolicy()) {
							// Re-checks the conditions used when the list was built, so tapping a
							// DND row that is already granted does nothing.
							Intent i = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
							startActivity(i);
							TrafficMonitorService.waitForUsageAccessThenCheck(getApplicationContext());
						}
					} else if (item.key.equals("bt")) {
						// request bluetooth connect permission
						if (AppSettingsUtils.isAndroid12OrLater() && !AppSettingsUtils.hasBluetoothConnectPermission(context)) {
							// Runtime request with code 1002. The answer arrives later, so the
							// grant only shows after a later refresh such as the one in onResume.
							ActivityCompat.requestPermissions(PermissionCheckActivity.this,
									new String[]{Manifest.permission.BLUETOOTH_CONNECT},
									1002);
						}
					}
					
					// Runs right after the screen or dialog is launched, before the user acts, so
					// it usually redraws the current state; onResume picks up the change.
					refreshState();
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
