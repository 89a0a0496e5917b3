/*
 * Demo activity for the consent dialog: onCreate registers itself as the GDPR listener and shows
 * the dialog with a setup created once as a field. onConsentInfoUpdate shows a toast with the
 * logString() of the received state, and onConsentNeedsToBeRequested passes the received data on
 * with the same setup. Any click calls resetConsent() and shows the dialog again.
 */
package info.selmevia.android.appsetting;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.michaelflisar.gdprdialog.GDPRSetup;
import com.michaelflisar.gdprdialog.GDPR;
import com.michaelflisar.gdprdialog.GDPRConsentState;
import com.michaelflisar.gdprdialog.helper.GDPRPreparationData;

public class MiniDemoActivity extends AppCompatActivity implements View.OnClickListener, GDPR.IGDPRCallback
{
	private GDPRSetup mGDPRSetup = new GDPRSetup(com.michaelflisar.gdprdialog.GDPRNetwork.a);
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.demo_activity);
		
		GDPR.getInstance().init(this);
		showConsentDialog();
	}
	private void showConsentDialog() {
		GDPR.getInstance().checkIfNeedsToBeShown(this, mGDPRSetup);
	}
	@Override
	public void onConsentInfoUpdate(GDPRConsentState consentInfo, boolean userPrefersAdFree)
	{
		Toast.makeText(this, String.format("ConsentState: %s", consentInfo.logString()), Toast.LENGTH_LONG).show();
	}
	
	@Override
	public void onConsentNeedsToBeRequested(GDPRPreparationData consentInitializationData)
	{
		GDPR.getInstance().showDialog(MiniDemoActivity.this, mGDPRSetup, consentInitializationData.getLocation());
	}
	
	@Override
	public void onClick(View v)
	{
		GDPR.getInstance().resetConsent();
		showConsentDialog();
	}
}
