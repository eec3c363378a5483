/*
 * The start: runs the launcher, MainActivity, in Robolectric (the app's host here) against the
 * stand-ins filled from stubs/data, prints what each page shows and saves target/start.png.
 * Run it with: mvn -B -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
package standins;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telladex.ethiopiandramaandmovies.Activities.MainActivity;
import com.telladex.ethiopiandramaandmovies.R;
import com.telladex.ethiopiandramaandmovies.Resource.Variables;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        new AdServer().putAds(Host.readJson("stubs/data/ads.json"));
        YoutubeApiServer youtube = new YoutubeApiServer();
        youtube.putAll(Host.readJson("stubs/data/youtube.json"));
        Variables.YOUTUBE_API_URL = youtube.url();
        Host.fillDatabase(Host.readJson("stubs/data/database.json"));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            pager.setCurrentItem(page);
            Host.idle();
            Fragment fragment = activity.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + page);
            final View adStrip = fragment.getView().findViewById(R.id.layout_my_ads);
            final RecyclerView grid = (RecyclerView) fragment.getView().findViewById(R.id.my_recycler_view);
            Host.waitFor("page " + page, () -> adStrip.getVisibility() == View.VISIBLE && grid.getChildCount() > 0);

            System.out.println("== Page " + pager.getAdapter().getPageTitle(page) + " ==");
            System.out.println("Ad strip: " + texts(adStrip));
            for (int row = 0; row < grid.getChildCount(); row++) {
                System.out.println("  " + texts(grid.getChildAt(row)));
            }
            if (page == 0) {
                View screen = activity.getWindow().getDecorView();
                Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
                screen.draw(new Canvas(bitmap));
                try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            }
        }
        System.out.println("Banner: " + (MainActivity.mAdViewBanner.getVisibility() == View.VISIBLE ? "shown" : "hidden"));
        System.out.println("Screenshot of the first page: target/start.png");
    }

    private static String texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return String.join(" | ", texts);
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
