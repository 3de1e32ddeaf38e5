/*
 * Lists gas stations from GasStationStore. When the stored consent is sim, a station sync starts
 * once in onCreate. Whenever a reload finds no stations, the station editor opens for a new entry.
 * reloadPostsOnUi runs that reload on the UI thread.
 */
package valnorix.consumodecombustivel;

import app.database.AppPreferences;
import app.database.GasStationStore;

import app.sync.GasStationSync;

import app.fuel.GasStationListAdapter;
import app.fuel.StationDialog;
import app.fuel.ToastHelper;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class Postos extends AppCompatActivity {
    private AppPreferences preferences;
    private GasStationSync stationSync;
    private GasStationStore postStore;
    private ListView postsList;
    private List posts = new ArrayList<>();
    private GasStationListAdapter postsAdapter;
    private String consentAnswer;

    /**
     * Runs on every reload, including those posted through reloadPostsOnUi, so the editor reopens
     * each time the list is still empty.
     */
    private void reloadPosts() {
        posts.clear();
        posts = postStore.list(posts);
        postsAdapter.notifyDataSetChanged();

        if (posts.size() == 0) {
            StationDialog dialog = new StationDialog(Postos.this);
            dialog.showEditor(null);
        }
    }

    private void startStationSync() {
        stationSync = new GasStationSync(this);
        stationSync.loadStation();
    }

    public void AdicionarPosto(View view) {
        StationDialog dialog = new StationDialog(this);
        dialog.showEditor(null);
    }

    public void reloadPostsOnUi() {
        runOnUiThread(new Runnable() {
            public void run() {
                reloadPosts();
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.posts_activity);

        preferences = new AppPreferences(this);
        postStore = new GasStationStore(this);
        postsList = (ListView) findViewById(R.id.post_list);
        postsAdapter = new GasStationListAdapter(this,
                R.layout.post_layout, posts);

        postsList.setAdapter(postsAdapter);
        reloadPosts();

        // Read after the first reload. onResume relies on this value, which is always set because
        // onResume follows onCreate.
        consentAnswer = preferences.getRegistration();
        if (consentAnswer.equals("sim")) {
            startStationSync();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Like Manutencao, the toast reflects the consent read in onCreate, not a later change.
        if (consentAnswer.equals("sim")) {
            new ToastHelper(this, getResources().getString(R.string.data_synced), Toast.LENGTH_LONG);
        } else {
            new ToastHelper(this, getResources().getString(R.string.data_not_synced), Toast.LENGTH_LONG);
        }
    }
}
