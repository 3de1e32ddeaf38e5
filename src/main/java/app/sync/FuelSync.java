package app.sync;

import android.app.Activity;

import app.database.AppPreferences;
import app.database.FuelDao;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

import valnorix.classesobjetos.Combustivel;
import valnorix.consumodecombustivel.Combustiveis;

/**
 * Sincroniza a lista de combustíveis com o Firebase.
 *
 * <p>Uma 1ª consulta ({@code limitToLast(1)}) obtém o último combustível remoto;
 * se ele difere do último local, {@link #attachOrderedListener} baixa a lista
 * ordenada por {@code p}.
 */
public class FuelSync {

    private AppPreferences preferences;
    private FuelDao fuelStore;
    private FirebaseDatabase database;
    private Activity activity;
    private DatabaseReference reference;
    private Combustivel fuel;
    private Combustivel remoteFuel;
    private Query query;
    private String userPath;

    public FuelSync(Activity activity) {
        this.activity = activity;
        this.preferences = new AppPreferences(activity);
        this.fuelStore = new FuelDao(activity);
        this.userPath = preferences.getUserUid();
        try {
            // database is always null at this point, so persistence is attempted on every
            // construction. Firebase throws if the instance was already in use, and that is caught
            // here.
            if (database == null) {
                FirebaseDatabase.getInstance().setPersistenceEnabled(true);
            }
        } catch (Exception e) {
            // ignora falha ao ativar a persistencia
        }
        this.database = FirebaseDatabase.getInstance();
        // Path is <uid>/Combustivel. The uid must already be in preferences when this object is
        // built.
        this.reference = database.getReference(userPath).child("Combustivel");
    }

    /** Query ordenada pelo campo {@code p}. */
    private void attachOrderedListener() {
        this.query = reference.orderByChild("p");
        this.query.addChildEventListener(fuelListListener);
    }

    /** 1) Adiciona um combustível à nuvem. */
    public void saveFuel(Combustivel combustivel) {
        String key = String.valueOf(combustivel.getP());
        // setValue replaces the whole node keyed by p, so saveFuel and updateFuel make the same
        // write.
        database.getReference(userPath).child("Combustivel/" + key).setValue(combustivel);
    }

    /** 2) Apaga um combustível da nuvem. */
    public void deleteFuel(Combustivel combustivel) {
        String key = String.valueOf(combustivel.getP());
        // Writing null deletes the node.
        database.getReference(userPath).child("Combustivel/" + key).setValue(null);
    }

    /** 3) Edita um combustível na nuvem. */
    public void updateFuel(Combustivel combustivel) {
        String key = String.valueOf(combustivel.getP());
        database.getReference(userPath).child("Combustivel/" + key).setValue(combustivel);
    }

    /** Remove os listeners da consulta atual, ao fechar a tela ou antes de um novo loadFuel. */
    public void removeListeners() {
        if (query != null) {
            query.removeEventListener(singleFuelListener);
            query.removeEventListener(fuelListListener);
        }
    }

    /** 4) Pega o último combustível local e consulta o último combustível da nuvem. */
    public void loadFuel() {
        removeListeners();
        fuel = fuelStore.findLastFuel(fuel);
        // Ordered by p with limitToLast(1), this yields the child with the largest p. On an empty
        // node onChildAdded never fires, and the full list is never fetched.
        query = reference.orderByChild("p").limitToLast(1);
        query.addChildEventListener(singleFuelListener);
    }

    ChildEventListener singleFuelListener = new ChildEventListener() {
        @Override
        public void onChildAdded(DataSnapshot snapshot, String previousChildKey) {
            remoteFuel = snapshot.getValue(Combustivel.class);
            boolean abaixaLista = false;
            if (fuel != null) {
                // Only p is compared. An equal p counts as up to date and skips the download.
                if (fuel.getP() != remoteFuel.getP()) {
                    abaixaLista = true;
                }
            } else {
                abaixaLista = true;
            }
            // Removed from its own query before attachOrderedListener reassigns query.
            try {
                query.removeEventListener(this);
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

    /**
     * Firebase fires onChildAdded once for every existing child on attach, then for each new one.
     * Each child is written to the local store.
     */
    ChildEventListener fuelListListener = new ChildEventListener() {
        @Override
        public void onChildAdded(DataSnapshot snapshot, String s) {
            Combustivel combustivel = snapshot.getValue(Combustivel.class);
            // grava no BD local
            fuelStore.saveFuel(combustivel);
            try {
                // Example: remote last p 20 refreshes the screen only for p ≥ 14. If remoteFuel or
                // the value is null, the exception is swallowed and nothing refreshes.
                int intervalo = 6;
                if (combustivel.getP() >= remoteFuel.getP() - intervalo) {
                    // getLocalClassName is relative to the app package. Renaming the screen class
                    // silently stops the refresh.
                    if (activity.getLocalClassName().equals("Combustiveis")) {
                        // atualiza a tela Combustiveis
                        ((Combustiveis) activity).reloadItemsOnUiThread();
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
