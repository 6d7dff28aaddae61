/*
 * Shows an about screen with the app name and version, a paragraph built from the two dictionary
 * language names and the stored word count, and four tappable views: rate in the store, share a
 * download link, open the ad-free listing, and open the privacy policy. onCreate registers each of
 * the four views with this class, and onClick dispatches on the tapped view's id. The language
 * names are read once in onCreate from US-English resources and kept in fields, so the share
 * subject built in onClick depends on onCreate having set them first.
 */
package dordelin.alldict.com.base.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import database.DictionaryRepository;

import com.prodict.elesf.R;

import util.AppUtils;

import java.util.Locale;

/**
 * AboutActivity tanımı
 */
public class AboutActivity extends AppCompatActivity implements View.OnClickListener {

    TextView withoutAdsButton;
    TextView feedbackButton;
    TextView versionText;
    TextView aboutText;
    /**
     * English names of the two dictionary languages, read in onCreate from the lang1 and lang2
     * string resources and reused later in the share subject.
     */
    String language1;
    String language2;
    TextView sendLinkButton;

    /**
     * Butonlara dokunulduğunda yapılacaklar
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Each case matches one of the four views registered in onCreate; any other id does
        // nothing.
        switch (v.getId()) {
            case R.id.tbFeedback:
                //Geri bildirim parametrelerini al
                final String appPackageName = getPackageName();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The store app's market scheme is tried first; if no activity handles it, the
                // catch opens the store web page for the same package instead.
                intent.setData(Uri.parse("market://details?id=" + appPackageName));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    //Mağaza uygulaması yoksa mağazanın web sayfasını aç
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                break;

            case R.id.tbSendLink:
                try {
                    Intent i = new Intent(android.content.Intent.ACTION_SEND);
                    final String appPackageName1 = getPackageName();
                    i.setType("text/plain");
                    // With lang1 "A" and lang2 "B" the subject becomes "A-B dictionary.", and the
                    // body carries this app's store address.
                    i.putExtra(android.content.Intent.EXTRA_SUBJECT, language1 + "-" + language2 + " " + "dictionary.");
                    i.putExtra(android.content.Intent.EXTRA_TEXT, "Download this useful dictionary:" + "\n"  +"https://play.google.com/store/apps/details?id="+appPackageName1+"" + "\n\n");
                    // The chooser lets the user pick the sharing app; any exception here is
                    // swallowed, so a failed share just leaves the screen as it was.
                    startActivity(Intent.createChooser(i, ""));
                } catch (Exception e) {
                    //Paylaşım açılamazsa yok say
                }
                break;

            case R.id.tvWithOutAds:
                //Reklamsız sürümün mağaza sayfasını aç
                Intent intent2 = new Intent(Intent.ACTION_VIEW);
                // Opens the store page of a fixed package id rather than this app's own id.
                intent2.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.prodict.eles"));
                startActivity(intent2);
                break;

            case R.id.nav_privacy_policy:
                Intent policyIntent = new Intent(Intent.ACTION_VIEW);
                // The policy address comes from a string resource.
                policyIntent.setData(Uri.parse(getString(R.string.privacy_policy_url)));
                startActivity(policyIntent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setLogo(R.drawable.ic_error_outline_white_36dp);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        withoutAdsButton = (TextView) findViewById(R.id.tvWithOutAds);
        withoutAdsButton.setOnClickListener(this);

        // With ads off the ad-free button is removed from the layout (GONE), though its listener
        // stays set.
        if(!AppUtils.areAdsEnabled()){
            withoutAdsButton.setVisibility(View.GONE);
        }

        feedbackButton = (TextView) findViewById(R.id.tbFeedback);
        versionText = (TextView) findViewById(R.id.versie);
        sendLinkButton = (TextView) findViewById(R.id.tbSendLink);
        aboutText = (TextView) findViewById(R.id.tbAboutText);
        sendLinkButton.setOnClickListener(this);
        feedbackButton.setOnClickListener(this);
        findViewById(R.id.nav_privacy_policy).setOnClickListener(this);

        // Every step below shares one try, so a failure in any of them (package lookup, a missing
        // language string, the word count) skips the rest and only prints the stack trace.
        try {
            //ABD İngilizcesi yerel ayarlı kaynakları oluştur
            Locale defaultLocale = getResources().getConfiguration().locale;
            final Resources resources = getResources();
            final AssetManager assetManager = resources.getAssets();
            final DisplayMetrics metrics = resources.getDisplayMetrics();
            // The configuration is copied before its locale is set to US, so the activity's own
            // configuration object is not edited; the resulting Resources serve only to read the
            // language names in English.
            final Configuration configuration = new Configuration(resources.getConfiguration());
            configuration.locale = Locale.US;
            final Resources engResources = new Resources(assetManager, metrics, configuration);

            //Versiyon numarasını al
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;

            //Versiyon numarasını göster
            version = "\n\n" + getResources().getString(R.string.app_name) + " v" + version + "\n";
            versionText.setText(version);

            //Uygulamanın dil bilgilerini al
            language1 = engResources.getString(engResources.getIdentifier("lang1", "string", getPackageName()));
            language2 = engResources.getString(engResources.getIdentifier("lang2", "string", getPackageName()));

            //Bilgileri göster
            aboutText.setText(String.format("This is a very useful %s - %s and %s - %s dictionary, which contains %d words. The dictionary is offline, so it does not require internet connection. " +
                            "It's possible to add words to your own dictionary. You can learn the words in your own dictionary by using the word trainer that's included in the application. " +
                            "It's a great way to check your knowledge of the words. " +
                            "The application will show in what category the words are, for example: general, verb, adjective and so on.",
                    language1, language2, language2, language1, DictionaryRepository.getInstance(getApplicationContext()).getWordCount()));

            //Varsa default dile tekrar dön
            Resources currentResources = getResources();
            final AssetManager defaultAssetManager = resources.getAssets();
            final DisplayMetrics defaultMetrics = resources.getDisplayMetrics();
            final Configuration defaultConfiguration = new Configuration(currentResources.getConfiguration());
            defaultConfiguration.locale = defaultLocale;
            final Resources defaultResources = new Resources(defaultAssetManager, defaultMetrics, defaultConfiguration);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow just closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
