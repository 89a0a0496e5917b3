/*
 * Demo activity for the consent dialog: onCreate registers itself as the b_2 listener and shows
 * the dialog with a setup created once as a field. Callback a shows a toast with the e() value of
 * the received state, and callback b passes the received data on with the same setup. Any click
 * calls k() and shows the dialog again.
 */
package info.selmevia.android.appsetting;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.michaelflisar.gdprdialog.GDPRSetup;
import com.michaelflisar.gdprdialog.b_2;
import com.michaelflisar.gdprdialog.e_2;
import com.michaelflisar.gdprdialog.helper.a_2;

public class MiniDemoActivity extends AppCompatActivity implements View.OnClickListener, b_2.c
{
	private GDPRSetup mGDPRSetup = new GDPRSetup(com.michaelflisar.gdprdialog.f_2.a);
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.demo_activity);
		
		b_2.f().h(this);
		showConsentDialog();
	}
	private void showConsentDialog() {
		b_2.f().c(this, mGDPRSetup);
	}
	@Override
	public void a(e_2 consentInfo, boolean userPrefersAdFree)
	{
		Toast.makeText(this, String.format("ConsentState: %s", consentInfo.e()), Toast.LENGTH_LONG).show();
	}
	
	@Override
	public void b(a_2 consentInitializationData)
	{
		b_2.f().m(MiniDemoActivity.this, mGDPRSetup, consentInitializationData.a());
	}
	
	@Override
	public void onClick(View v)
	{
		b_2.f().k();
		showConsentDialog();
	}
}
