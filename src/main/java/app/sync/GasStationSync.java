package app.sync;

import android.app.Activity;

import app.database.AppPreferences;
import app.database.GasStationStore;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

import valnorix.classesobjetos.Posto;
import valnorix.consumodecombustivel.Postos;

/**
 * Sincroniza a lista de postos (nó "Posto") com o Firebase.
 *
 * <p>Uma 1ª consulta ({@code limitToLast(1)}) obtém o último posto remoto;
 * se ele difere do último local, {@link #attachOrderedListener} baixa a lista
 * ordenada por {@code p}.
 */
public class GasStationSync {

    private AppPreferences preferences;
    private GasStationStore stationStore;
    private FirebaseDatabase database;
    private Activity activity;
    private DatabaseReference reference;
    private Posto station;
    private Posto remoteStation;
    private Query query;
    private String userPath;

    public GasStationSync(Activity activity) {
        this.activity = activity;
        this.preferences = new AppPreferences(activity);
        this.stationStore = new GasStationStore(activity);
        this.userPath = preferences.getUserUid();
        try {
            if (database == null) {
                FirebaseDatabase.getInstance().setPersistenceEnabled(true);
            }
        } catch (Exception e) {
            // ignora falha ao ativar a persistencia
        }
        this.database = FirebaseDatabase.getInstance();
        // Path is <uid>/Posto.
        this.reference = database.getReference(userPath).child("Posto");
    }

    /** Query ordenada pelo campo {@code p}. */
    private void attachOrderedListener() {
        this.query = reference.orderByChild("p");
        this.query.addChildEventListener(stationListListener);
    }

    /** 1) Adiciona um posto na nuvem. */
    public void saveStation(Posto posto) {
        database.getReference(userPath).child("Posto/" + posto.getP()).setValue(posto);
    }

    /** 2) Apaga um posto da nuvem. */
    public void deleteStation(Posto posto) {
        database.getReference(userPath).child("Posto/" + posto.getP()).setValue(null);
    }

    /** 3) Edita um posto na nuvem. */
    public void updateStation(Posto posto) {
        database.getReference(userPath).child("Posto/" + posto.getP()).setValue(posto);
    }

    /** 4) Pega o último posto local e consulta o último posto da nuvem. */
    public void loadStation() {
        station = stationStore.findLast(station);
        // On an empty node onChildAdded never fires, and the full list is never fetched.
        query = reference.orderByChild("p").limitToLast(1);
        query.addChildEventListener(singleStationListener);
    }

    ChildEventListener singleStationListener = new ChildEventListener() {
        @Override
        public void onChildAdded(DataSnapshot snapshot, String previousChildKey) {
            remoteStation = snapshot.getValue(Posto.class);
            boolean abaixaLista = false;
            if (station != null) {
                // Only p is compared. An equal p counts as up to date and skips the download.
                if (station.getP() != remoteStation.getP()) {
                    abaixaLista = true;
                }
            } else {
                abaixaLista = true;
            }
            // Removed from its own query before attachOrderedListener reassigns query.
            try {
                query.removeEventListener(singleStationListener);
            } catch (Exception e) {
            }
            if (abaixaLista) {
                attachOrderedListener();
            }
        }

        @Override
        public void onChildChanged(DataSnapshot snapshot, String s) {
        }

        @Override
        public void onChildRemoved(DataSnapshot snapshot) {
        }

        @Override
        public void onChildMoved(DataSnapshot snapshot, String s) {
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
        }
    };

    /** Fires for every existing station on attach, then for each new one. */
    ChildEventListener stationListListener = new ChildEventListener() {
        @Override
        public void onChildAdded(DataSnapshot snapshot, String s) {
            Posto posto = snapshot.getValue(Posto.class);
            // grava no BD local
            stationStore.insertWithId(posto);
            try {
                int intervalo = 3;
                if (posto.getP() >= remoteStation.getP() - intervalo) {
                    if (activity.getLocalClassName().equals("Postos")) {
                        // atualiza a tela Postos
                        ((Postos) activity).reloadPostsOnUi();
                    }
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onChildChanged(DataSnapshot snapshot, String s) {
        }

        @Override
        public void onChildRemoved(DataSnapshot snapshot) {
        }

        @Override
        public void onChildMoved(DataSnapshot snapshot, String s) {
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
        }
    };
}
