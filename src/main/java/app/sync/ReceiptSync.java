package app.sync;

import android.app.Activity;

import app.database.AppPreferences;
import app.database.ReceiptStore;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

import valnorix.classesobjetos.ModeloCarro;
import valnorix.classesobjetos.Receita;
import valnorix.consumodecombustivel.Receitas;

/**
 * Sincroniza as receitas e despesas de cada carro (nó "R") com o Firebase.
 *
 * <p>Uma 1ª consulta ({@code limitToLast(1)}) obtém a última receita remota do carro;
 * se ela difere da última local, {@link #attachOrderedListener} baixa a lista
 * ordenada por {@code p}.
 */
public class ReceiptSync {

    private AppPreferences preferences;
    private ReceiptStore receiptStore;
    private FirebaseDatabase database;
    private Activity activity;
    private String userPath;
    private Receita receiptEntry;
    private Receita remoteReceipt;
    private Query query;
    private DatabaseReference reference;
    /** Stays "" until loadReceipt. */
    private String carKey = "";

    public ReceiptSync(Activity activity) {
        this.activity = activity;
        this.preferences = new AppPreferences(activity);
        this.userPath = preferences.getUserUid();
        this.receiptStore = new ReceiptStore(activity);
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
        this.query.addChildEventListener(receiptListListener);
    }

    /** 1) Adiciona uma receita no carro usando a chave 'carKey' informada. */
    public void saveReceipt(Receita receita, String carKey) {
        // Path is <uid>/R/<carKey>/<p>, the node ReceitaIndividual writes.
        database.getReference(userPath).child("R")
                .child(carKey).child(Integer.toString(receita.getP())).setValue(receita);
    }

    /** 2) Apaga uma receita na nuvem. */
    public void deleteReceipt(Receita receita, String carKey) {
        database.getReference(userPath).child("R")
                .child(carKey).child(Integer.toString(receita.getP())).setValue(null);
    }

    /** 3) Edita uma receita na nuvem. */
    public void updateReceipt(Receita receita, String carKey) {
        database.getReference(userPath).child("R")
                .child(carKey).child(Integer.toString(receita.getP())).setValue(receita);
    }

    /** 4) Pega a última receita local do carro e consulta a última receita da nuvem. */
    public void loadReceipt(ModeloCarro car) {
        // The previous car's listeners are detached, or they would store its records under the new
        // carKey.
        if (query != null) {
            query.removeEventListener(singleReceiptListener);
            query.removeEventListener(receiptListListener);
        }
        carKey = String.valueOf(car.getp());
        receiptEntry = receiptStore.findLast(receiptEntry, carKey);
        reference = database.getReference(userPath).child("R")
                .child(carKey);
        // On an empty node onChildAdded never fires, and the full list is never fetched.
        query = reference.orderByChild("p").limitToLast(1);
        query.addChildEventListener(singleReceiptListener);
    }

    ChildEventListener singleReceiptListener = new ChildEventListener() {
        @Override
        public void onChildAdded(DataSnapshot snapshot, String previousChildKey) {
            remoteReceipt = snapshot.getValue(Receita.class);
            boolean abaixaLista = false;
            if (receiptEntry != null) {
                // Only p is compared. Equal values skip the download.
                if (receiptEntry.getP() != remoteReceipt.getP()) {
                    abaixaLista = true;
                }
            } else {
                abaixaLista = true;
            }
            // Removed from its own query before attachOrderedListener reassigns query.
            try {
                query.removeEventListener(singleReceiptListener);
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
        public void onChildMoved(DataSnapshot snapshot, String previousChildKey) {
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
        }
    };

    ChildEventListener receiptListListener = new ChildEventListener() {
        @Override
        public void onChildAdded(DataSnapshot snapshot, String previousChildKey) {
            Receita receita = snapshot.getValue(Receita.class);
            // grava no BD local
            receiptStore.insertWithId(carKey, receita);
            try {
                int intervalo = 3;
                if (receita.getP() >= remoteReceipt.getP() - intervalo) {
                    if (activity.getLocalClassName().equals("Receitas")) {
                        // atualiza a tela Receitas
                        ((Receitas) activity).refreshAfterSave(null);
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
