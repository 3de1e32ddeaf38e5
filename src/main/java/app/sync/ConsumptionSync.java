package app.sync;

import android.app.Activity;

import app.database.AppPreferences;
import app.database.RefuelingDao;
import app.fuel.FuelRecord;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

import valnorix.classesobjetos.ConsumoFirebase;
import valnorix.classesobjetos.ModeloCarro;
import valnorix.consumodecombustivel.AdicionarConsumo;
import valnorix.consumodecombustivel.Relatorios;

/**
 * Sincroniza os registros de consumo de cada carro (nó "C") com o Firebase.
 *
 * <p>Uma 1ª consulta ({@code limitToLast(1)}) obtém o último consumo remoto do carro;
 * se ele difere do último local, {@link #attachOrderedListener} baixa a lista
 * ordenada por {@code p}.
 */
public class ConsumptionSync {

    private AppPreferences preferences;
    private RefuelingDao consumptionStore;
    private FirebaseDatabase database;
    private Activity activity;
    private String userPath;
    private FuelRecord consumptionEntry;
    private ConsumoFirebase remoteConsumption;
    private Query query;
    private DatabaseReference reference;
    /**
     * Stays "" until loadConsumption. The listeners read carKey and reference when they fire, not
     * when they were attached.
     */
    private String carKey = "";

    public ConsumptionSync(Activity activity) {
        this.activity = activity;
        this.preferences = new AppPreferences(activity);
        this.userPath = preferences.getUserUid();
        this.consumptionStore = new RefuelingDao(activity);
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
    private void attachOrderedListener(DatabaseReference reference) {
        this.query = reference.orderByChild("p");
        this.query.addChildEventListener(consumptionListListener);
    }

    /** 1) Adiciona um consumo no carro usando a chave 'key' informada. */
    public void saveConsumption(FuelRecord consumption, String carKey) {
        ConsumoFirebase remote = new ConsumoFirebase(consumption);
        // Path is <uid>/C/<carKey>/<p>. setValue replaces the node, so save and update write the
        // same data.
        database.getReference(userPath).child("C")
                .child(carKey).child(Integer.toString(remote.getp())).setValue(remote);
    }

    /** 2) Apaga um consumo na nuvem. */
    public void deleteConsumption(FuelRecord consumption, String carKey) {
        // Deletes the child keyed by getType(). This removes the saved node only when that value
        // equals the p written by saveConsumption.
        database.getReference(userPath).child("C")
                .child(carKey).child(Integer.toString(consumption.getType())).setValue(null);
    }

    /** 3) Edita um consumo na nuvem. */
    public void updateConsumption(FuelRecord consumption, String carKey) {
        ConsumoFirebase remote = new ConsumoFirebase(consumption);
        database.getReference(userPath).child("C")
                .child(carKey).child(Integer.toString(remote.getp())).setValue(remote);
    }

    /** 4) Pega o último consumo local do carro e consulta o último consumo da nuvem. */
    public void loadConsumption(ModeloCarro car) {
        // The previous car's listeners are detached, or they would store its records under the new
        // carKey.
        if (query != null) {
            query.removeEventListener(singleConsumptionListener);
            query.removeEventListener(consumptionListListener);
        }
        // The car's p is the key under C, the same key CarSync.deleteCar clears.
        carKey = String.valueOf(car.getp());
        // PEGA NO BD LOCAL O ULTIMO CONSUMO
        consumptionEntry = consumptionStore.findLastRecord(consumptionEntry, carKey);
        reference = database.getReference(userPath).child("C")
                .child(carKey);
        // On an empty node onChildAdded never fires, and the full list is never fetched.
        query = reference.orderByChild("p").limitToLast(1);
        query.addChildEventListener(singleConsumptionListener);
    }

    ChildEventListener singleConsumptionListener = new ChildEventListener() {
        @Override
        public void onChildAdded(DataSnapshot snapshot, String previousChildKey) {
            remoteConsumption = snapshot.getValue(ConsumoFirebase.class);
            boolean abaixaLista = false;
            if (consumptionEntry != null) {
                // The local getType() is compared with the remote p. Equal values skip the
                // download.
                if (consumptionEntry.getType() != remoteConsumption.getp()) {
                    abaixaLista = true;
                }
            } else {
                abaixaLista = true;
            }
            // Removed from its own query before attachOrderedListener reassigns query.
            try {
                query.removeEventListener(singleConsumptionListener);
            } catch (Exception e) {
            }
            if (abaixaLista) {
                attachOrderedListener(reference);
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

    ChildEventListener consumptionListListener = new ChildEventListener() {
        @Override
        public void onChildAdded(DataSnapshot snapshot, String previousChildKey) {
            ConsumoFirebase consumoFirebase = snapshot.getValue(ConsumoFirebase.class);
            // Prints d for every downloaded record to standard output.
            System.out.println("valor do ConsumoFirebase========" + consumoFirebase.getd());
            FuelRecord consumption = new FuelRecord();
            consumption.loadFrom(consumoFirebase);
            // grava no BD local
            consumptionStore.insertRecordWithId(carKey, consumption);
            try {
                // Example: remote last p 10 refreshes only for p ≥ 7. A null remoteConsumption or
                // value is swallowed, and the screen is not refreshed.
                int intervalo = 3;
                if (consumoFirebase.getp() >= remoteConsumption.getp() - intervalo) {
                    // Screens are matched by class name relative to the package. Only
                    // AdicionarConsumo or Relatorios are refreshed.
                    if (activity.getLocalClassName()
                            .equals("AdicionarConsumo")) {
                        // atualiza a tela AdicionarConsumo
                        ((AdicionarConsumo) activity).reloadSelection(null);
                    } else

                        if (activity.getLocalClassName().equals(
                                "Relatorios")) {
                        // atualiza a tela Relatorios
                        ((Relatorios) activity).refreshReport();
                    }
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onChildChanged(DataSnapshot snapshot, String previousChildKey) {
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
}
