package app.sync;

import android.app.Activity;

import app.database.AppPreferences;
import app.database.MaintenanceStore;
import app.fuel.FuelRecord;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

import valnorix.classesobjetos.ConsumoFirebase;
import valnorix.classesobjetos.ModeloCarro;
import valnorix.consumodecombustivel.Manutencao;
import valnorix.consumodecombustivel.Relatorios;

/**
 * Sincroniza os registros de manutençao de cada carro (nó "M") com o Firebase.
 *
 * <p>Uma 1ª consulta ({@code limitToLast(1)}) obtém a última manutenção remota do carro;
 * se ela difere da última local, {@link #attachOrderedListener} baixa a lista
 * ordenada por {@code p}.
 */
public class MaintenanceSync {

    private AppPreferences preferences;
    private MaintenanceStore maintenanceStore;
    private FirebaseDatabase database;
    private Activity activity;
    private String userPath;
    private FuelRecord maintenanceEntry;
    private ConsumoFirebase remoteMaintenance;
    private Query query;
    private DatabaseReference reference;
    /**
     * Stays "" until loadMaintenance. The listeners read carKey and reference when they fire, not
     * when they were attached.
     */
    private String carKey = "";

    public MaintenanceSync(Activity activity) {
        this.activity = activity;
        this.preferences = new AppPreferences(activity);
        this.userPath = preferences.getUserUid();
        // Local maintenance rows go through MaintenanceStore, not RefuelingDao.
        this.maintenanceStore = new MaintenanceStore(activity);
        try {
            if (database == null) {
                FirebaseDatabase.getInstance().setPersistenceEnabled(true);
            }
        } catch (Exception e) {
            // ignora falha ao ativar a persistencia
        }
        this.database = FirebaseDatabase.getInstance();
    }

    /** Query ordenada pelo campo {@code p}. */
    private void attachOrderedListener() {
        this.query = reference.orderByChild("p");
        this.query.addChildEventListener(maintenanceListListener);
    }

    /** 1) Adiciona uma manutencao no carro usando a chave 'key' informada. */
    public void saveMaintenance(FuelRecord maintenance, String carKey) {
        // The same seven fields, in the same order, are used in updateMaintenance. Both writes
        // therefore replace the node with identical content.
        ConsumoFirebase remote = new ConsumoFirebase(maintenance.getDate(),
                maintenance.getFuel(), maintenance.getDistance(), maintenance.getVolume(),
                maintenance.getUnitPrice(), maintenance.getType(), maintenance.getStation());
        // Path is <uid>/M/<carKey>/<p>.
        database.getReference(userPath).child("M")
                .child(carKey).child(Integer.toString(remote.getp())).setValue(remote);
    }

    /** 2) Apaga uma manutencao na nuvem. */
    public void deleteMaintenance(FuelRecord maintenance, String carKey) {
        // Deletes the child keyed by getType(). This removes the saved node only when that value
        // equals the p from saveMaintenance.
        database.getReference(userPath).child("M")
                .child(carKey).child(Integer.toString(maintenance.getType())).setValue(null);
    }

    /** 3) Edita uma manutencao na nuvem. */
    public void updateMaintenance(FuelRecord maintenance, String carKey) {
        ConsumoFirebase remote = new ConsumoFirebase(maintenance.getDate(),
                maintenance.getFuel(), maintenance.getDistance(), maintenance.getVolume(),
                maintenance.getUnitPrice(), maintenance.getType(), maintenance.getStation());
        database.getReference(userPath).child("M")
                .child(carKey).child(Integer.toString(remote.getp())).setValue(remote);
    }

    /** 4) Pega a última manutenção local do carro e consulta a última manutenção da nuvem. */
    public void loadMaintenance(ModeloCarro car) {
        // The previous car's listeners are detached, or they would store its records under the new
        // carKey.
        if (query != null) {
            query.removeEventListener(singleMaintenanceListener);
            query.removeEventListener(maintenanceListListener);
        }
        carKey = String.valueOf(car.getp());
        // PEGA NO BD LOCAL A ULTIMA MANUTENCAO
        maintenanceEntry = maintenanceStore.findLast(maintenanceEntry, carKey);
        reference = database.getReference(userPath).child("M")
                .child(carKey);
        // On an empty node onChildAdded never fires, and the full list is never fetched.
        query = reference.orderByChild("p").limitToLast(1);
        query.addChildEventListener(singleMaintenanceListener);
    }

    ChildEventListener singleMaintenanceListener = new ChildEventListener() {
        @Override
        public void onChildAdded(DataSnapshot snapshot, String previousChildKey) {
            remoteMaintenance = snapshot.getValue(ConsumoFirebase.class);
            boolean abaixaLista = false;
            if (maintenanceEntry != null) {
                // The local getType() is compared with the remote p. Equal values skip the
                // download.
                if (maintenanceEntry.getType() != remoteMaintenance.getp()) {
                    abaixaLista = true;
                }
            } else {
                abaixaLista = true;
            }
            // Removed from its own query before attachOrderedListener reassigns query.
            try {
                query.removeEventListener(singleMaintenanceListener);
            } catch (Exception e) {
            }
            if (abaixaLista) {
                // Uses the reference set by the last loadMaintenance call.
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
        public void onChildMoved(DataSnapshot snapshot, String previousChildKey) {
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
        }
    };

    ChildEventListener maintenanceListListener = new ChildEventListener() {
        @Override
        public void onChildAdded(DataSnapshot snapshot, String previousChildKey) {
            ConsumoFirebase maintenanceFirebase = snapshot.getValue(ConsumoFirebase.class);
            FuelRecord maintenance = new FuelRecord();
            maintenance.loadFrom(maintenanceFirebase);
            // grava no BD local
            maintenanceStore.insertWithId(carKey, maintenance);
            try {
                int intervalo = 3;
                // Example: remote last p 10 refreshes only for p ≥ 7. A null remoteMaintenance or
                // value is swallowed.
                if (maintenanceFirebase.getp() >= remoteMaintenance.getp() - intervalo) {
                    // A match on RelatorioManutencao deliberately leaves that screen as it is.
                    // Names are relative to the package.
                    if (activity.getLocalClassName().equals("Manutencao")) {
                        // atualiza a tela Manutencao
                        ((Manutencao) activity).refreshAndSelect(null);
                    } else if (activity.getLocalClassName().equals("RelatorioManutencao")) {
                        // nada a fazer na tela RelatorioManutencao
                    } else if (activity.getLocalClassName().equals(
                            "Relatorios")) {
                        // atualiza a tela Relatorios
                        ((Relatorios) activity).refreshReport();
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
