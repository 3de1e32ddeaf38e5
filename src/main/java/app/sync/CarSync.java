package app.sync;

import android.app.Activity;

import app.database.AppPreferences;
import app.database.CarStore;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

import valnorix.classesobjetos.ModeloCarro;
import valnorix.consumodecombustivel.AdicionarConsumo;
import valnorix.consumodecombustivel.Carros;
import valnorix.consumodecombustivel.Manutencao;
import valnorix.consumodecombustivel.Receitas;
import valnorix.consumodecombustivel.Relatorios;

/**
 * Sincroniza a lista de carros (nó "LC") com o Firebase.
 *
 * <p>Uma 1ª consulta ({@code limitToLast(1)}) obtém o último carro remoto;
 * se ele difere do último local, {@link #attachOrderedListener} observa a lista
 * inteira ordenada por {@code p}. {@link #updateCar}/{@link #saveCar}/{@link #deleteCar}
 * gravam ou apagam diretamente na nuvem.
 */
public class CarSync {

    private FirebaseDatabase database;
    private CarStore carStore;
    private AppPreferences preferences;
    private String userPath;
    private ModeloCarro carEntry;
    private DatabaseReference reference;
    private ModeloCarro remoteCar;
    private Query query;
    private Activity activity;

    public CarSync(Activity activity) {
        this.activity = activity;
        this.preferences = new AppPreferences(activity);
        this.userPath = preferences.getUserUid();
        this.carStore = new CarStore(activity);
        try {
            if (database == null) {
                FirebaseDatabase.getInstance().setPersistenceEnabled(true);
            }
        } catch (Exception e) {
            // ignora falha ao ativar a persistencia
        }
        this.database = FirebaseDatabase.getInstance();
        // Path is <uid>/LC. The uid must already be in preferences when this object is built.
        this.reference = database.getReference(userPath).child("LC");
    }

    /** 1) Adiciona um carro no Firebase. */
    public void saveCar(ModeloCarro car) { database.getReference(userPath).child("LC")
                .child(Integer.toString(car.getp())).setValue(car);
    }

    /** 2) Apaga um carro do Firebase, junto com seus nós "C", "M" e "R". */
    public void deleteCar(ModeloCarro car) {
        // Four independent writes clear LC, C, M and R for the same p. Each applies on its own, so
        // a partial failure can leave some of them behind.
        database.getReference(userPath).child("LC")
                .child(Integer.toString(car.getp())).setValue(null);
        database.getReference(userPath).child("C")
                .child(Integer.toString(car.getp())).setValue(null);
        database.getReference(userPath).child("M")
                .child(Integer.toString(car.getp())).setValue(null);
        database.getReference(userPath).child("R")
                .child(Integer.toString(car.getp())).setValue(null);
    }

    /** Query ordenada pelo campo {@code p}; baixa a lista de carros. */
    public void attachOrderedListener() {
        // Public, unlike the other sync classes, so callers can download the full car list without
        // the last-item check.
        this.query = reference.orderByChild("p");
        this.query.addChildEventListener(carListListener);
    }

     /** Edita um carro no Firebase. */
    public void updateCar(ModeloCarro carro) {
        // "LC/" + p addresses the same node as saveCar's child("LC").child(p).
        database.getReference(userPath).child("LC/" + Integer.toString(carro.getp()))
                .setValue(carro);
    }

    /** 4) Pega o último carro local e consulta o último carro da nuvem. */
    public void loadCar() {
        carEntry = carStore.findLast(carEntry);
        // On an empty LC node onChildAdded never fires, and the list is never fetched.
        query = reference.orderByChild("p").limitToLast(1);
        query.addChildEventListener(singleCarListener);
    }

    ChildEventListener singleCarListener = new ChildEventListener() {
        @Override
        public void onChildAdded(DataSnapshot snapshot, String previousChildKey) {
            remoteCar = snapshot.getValue(ModeloCarro.class);
            boolean abaixaLista = false;
            if (carEntry != null) {
                // Only p is compared. An equal p counts as up to date and skips the download.
                if (carEntry.getp() != remoteCar.getp()) {
                    abaixaLista = true;
                }
            } else {
                abaixaLista = true;
            }
            // Removed from its own query before attachOrderedListener reassigns query.
            try {
                query.removeEventListener(singleCarListener);
            } catch (Exception e) {
            }
            if (abaixaLista) {
                attachOrderedListener();
            }
        }

        @Override
        public void onChildChanged(DataSnapshot snapshot, String s) {}

        @Override
        public void onChildRemoved(DataSnapshot snapshot) {}

        @Override
        public void onChildMoved(DataSnapshot snapshot, String previousChildKey) {}

        @Override
        public void onCancelled(DatabaseError databaseError) {}
    };

    /**
     * Fires for every existing car on attach, then for each new one. Each car is inserted locally
     * with its id.
     */
    ChildEventListener carListListener = new ChildEventListener() {
        @Override
        public void onChildAdded(DataSnapshot snapshot, String previousChildKey) {
            ModeloCarro carro = snapshot.getValue(ModeloCarro.class);
            // grava no BD local
            carStore.insertWithId(carro);
            try {
                int intervalo = 3;
                // Example: remote last p 10 refreshes only for p ≥ 7. A null remoteCar or value is
                // printed, and nothing refreshes.
                if (carro.getp() >= remoteCar.getp() - intervalo) {
                    // Screens are matched by class name relative to the app package. Each screen
                    // has its own reload method, and a renamed class is silently skipped.
                    if (activity.getLocalClassName().equals("AdicionarConsumo")) {
                        // atualiza a tela AdicionarConsumo
                        ((AdicionarConsumo) activity).reloadCarsAndSelect(null);
                    } else if (activity.getLocalClassName().equals("Carros")) {
                        // atualiza a tela Carros
                        ((Carros) activity).reloadCarsOnUiThread();
                    } else if (activity.getLocalClassName().equals("Manutencao")) {
                        // atualiza a tela Manutencao
                        ((Manutencao) activity).reloadAndSelect(null);
                    } else if (activity.getLocalClassName().equals("RelatorioManutencao")) {
                        // nada a fazer na tela RelatorioManutencao
                    } else if (activity.getLocalClassName().equals(
                            "Relatorios")) {
                        // atualiza a tela Relatorios
                        ((Relatorios) activity).reloadCars();
                    } else if (activity.getLocalClassName().equals(
                            "Receitas")) {
                        // atualiza a tela Receitas
                        ((Receitas) activity).refreshCars();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onChildChanged(DataSnapshot snapshot, String s) {}

        @Override
        public void onChildRemoved(DataSnapshot snapshot) {}

        @Override
        public void onChildMoved(DataSnapshot snapshot, String s) {}

        @Override
        public void onCancelled(DatabaseError databaseError) {}
    };
}
