package app.fuel;

import android.app.Activity;
import android.widget.Toast;

import app.database.CarStore;
import app.database.FuelDao;
import app.database.MaintenanceStore;
import app.database.RefuelingDao;
import valnorix.classesobjetos.Combustivel;
import valnorix.classesobjetos.ModeloCarro;
import valnorix.consumodecombustivel.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Builds FuelRecord rows for the fuel log view and report. The lists are fields reused across
 * calls, and each load clears them first.
 */
public class FuelLogBuilder {

    private Activity activity;

    // PROCURA DE REGISTROS DE COMBUSTIVEL DE UM PERIODO
    private RefuelingDao refuelDAO;
    private CarStore carDAO;
    private MaintenanceStore fuelDAO;
    private FuelDao fuelCodDAO;
    private List fuelRecords = new ArrayList();
    private List refuelList= new ArrayList();
    private List serviceList = new ArrayList();
    private List fuelSummary = new ArrayList();
    private Boolean flexCar = false;

    public FuelLogBuilder(Activity anyActivity) {
        this.activity = anyActivity;
        refuelDAO = new RefuelingDao(anyActivity);
        carDAO = new CarStore(anyActivity);
        fuelDAO = new MaintenanceStore(anyActivity);
        fuelCodDAO = new FuelDao(anyActivity);
    }

    /**
     * Expects refuelList and serviceList already loaded and the summaries reset. Rows are appended to
     * fuelRecords.
     */
    private void buildEntries(String carId, String startDate, String endDate, boolean perCar, Boolean hasRefueling, Boolean hasServices) {

        DateHelper dateHelper = new DateHelper(activity);

        // FORMAR LISTAS RESULTANTES

        if (flexCar) { // MONTAGEM DO RELATORIO PARA CARRO FLEX

            FuelRecordSorter sorter = new FuelRecordSorter();
            // ORDERNAR OS REGISTROS DE ABASTECIMENTO
            refuelList = sorter.sortByPreferenceFull(refuelList, activity);

            if (refuelList.size() > 1) {

                // ALTERAR LISTA DE REGISTROS PARA O RELATÒRIO

                for (int i = 1; i < refuelList.size(); i++) {

                    // ALTERAR 1o REGISTRO PARA CORRESPONDER AO ANO, SE NECESSARIO
                    if (i == 1) {
                        FuelRecord tempRec = (FuelRecord) refuelList.get(0);
                        // SE O REGISTRO SELECIONADO FOR MAIS RECENTE AO ANO
                        if (dateHelper.compareDates(tempRec.getDate(), startDate) >= 0 || perCar) {
                            tempRec.setSecondFuel("A");
                            tempRec.setFlex(true);
                            fuelRecords.add(tempRec);
                            this.addConsumptionSummaries(tempRec);
                        }
                    } // OCORRE SE UTILIZAÇÂO POR PERIODO

                    FuelRecord currentRec = (FuelRecord) refuelList.get(i);
                    FuelRecord previousRec = (FuelRecord) refuelList.get(i - 1);

                    // This is the difference between the two distance values, e.g. 12500 - 12000 =
                    // 500.
                    double distanciaPercorrida = currentRec.getDistance() - previousRec.getDistance(); // CALCULA DISTANCIA PERCORRIDA

                    // CONTINUAR A MONTAGEM DA CURVA
                    FuelRecord curveRec = new FuelRecord(currentRec.getDate(), currentRec.getFuel(), currentRec.getDistance(),
                            currentRec.getVolume(), currentRec.getUnitPrice(), currentRec.getType(), currentRec.getStation(),
                            previousRec.getUnitPrice(), distanciaPercorrida, previousRec.getVolume(), previousRec.getFuel(), true);

                    fuelRecords.add(curveRec);
                    this.addConsumptionSummaries(curveRec);
                }

            } else {
                // APENAS 1 REGISTRO
                if (refuelList.size() == 1) {
                    FuelRecord tempRec = (FuelRecord) refuelList.get(0);
                    tempRec.setSecondFuel("A");
                    tempRec.setFlex(true);
                    fuelRecords.add(tempRec);
                    this.addConsumptionSummaries(tempRec);
                }
            }

        } else { // MONTAGEM DO RELATÒRIO PARA CARRO DE 1 COMBUSTIVEL

            FuelRecordSorter sorter = new FuelRecordSorter();
            refuelList = sorter.sortByPreference(refuelList, activity);

            if (refuelList.size() > 1) {

                // ALTERAR LISTA DE REGISTROS PARA O RELATÒRIO
                for (int i = 1; i < refuelList.size(); i++) {

                    // ALTERAR 1o REGISTRO PARA CORRESPONDER AO ANO, SE NECESSARIO
                    if (i == 1) {
                        FuelRecord tempRec = (FuelRecord) refuelList.get(0);
                        // RESPEITAR A OPÇÂO DE LISTA PARCIAL POR ANO - ATENTAR PARA O PRIMEIRO REGISTRO DA LISTA
                        // SE NÂO FOR NULO && O REGISTRO FOR MAIS RECENTE AO ANO
                        if (tempRec.getDate() != null && (dateHelper.compareDates(tempRec.getDate(), startDate) >= 0 || perCar)) {
                            // "A" marks the first record, which has no predecessor. normalizeEntry
                            // passes "A" through unchanged.
                            tempRec.setSecondFuel("A"); // serve para ser considerado no relatorio
                            fuelRecords.add(tempRec);
                            this.addCostSummaries(tempRec);
                        }
                    } // OCORRE SE NÂO FOR LISTA PARCIAL

                    FuelRecord currentRec = (FuelRecord) refuelList.get(i);
                    FuelRecord previousRec = (FuelRecord) refuelList.get(i - 1);

                    // CONTINUAR A MONTAGEM DA LISTA
                    currentRec.setSecondFuel(previousRec.getFuel());
                    currentRec.setCost(previousRec.getUnitPrice());
                    currentRec.setBalance(previousRec.getVolume());

                    fuelRecords.add(currentRec);
                    this.addCostSummaries(currentRec);
                }

            } else {
                // APENAS 1 REGISTRO
                if (refuelList.size() == 1) {
                    FuelRecord tempRec = (FuelRecord) refuelList.get(0);
                    tempRec.setSecondFuel("A");
                    tempRec.setFlex(false);
                    fuelRecords.add(tempRec);
                    this.addCostSummaries(tempRec);
                }
            }
        }

        // mergeHistory must run before addTotals, which scans fuelRecords for partial entries to
        // build the pending value.
        if (hasServices) mergeHistory();

        // ACRESCENTAR O SUMARIO NA LISTA A SER VISUALIZADA SE HOUVER REGISTROS
        if (refuelList.size() == 0 && serviceList.size() == 0) {

            // MENSAGEM DE ALERTA PRO USUARIO!
            if (perCar) {
                new ToastHelper(activity, activity.getString(R.string.msg_carro_sem_historico), Toast.LENGTH_LONG);
            } else {
                new ToastHelper(activity, activity.getString(R.string.msg_sem_historico_no_mes), Toast.LENGTH_LONG);
            }
        } else {
            this.addTotals(perCar, hasRefueling, hasServices);
        }
    }

    private void addTotals(boolean perCar, Boolean hasRefueling, Boolean hasServices) {

        // ADICIONAR VALORES DO RESUMO
        Double custoTotal = 0.0;
        Double valorTotal = 0.0;
        Double volumeTotal = 0.0;

        // SOME OS VALORES DE TODOS OS COMBUSTIVEIS
        for (Iterator iterSummary = fuelSummary.iterator(); iterSummary.hasNext(); ) {
            FuelSummary currentSummary = (FuelSummary) iterSummary.next();
            custoTotal = custoTotal + currentSummary.getCostTotal();
            valorTotal = valorTotal + currentSummary.getValueTotal();
            volumeTotal = volumeTotal + currentSummary.getVolumeTotal();
        }

        FuelSummary summary;
        FuelRecord summaryRec;
        String vDescricao = "final";
        String vdetail = "1";
        double vPendingValue = 0;

        // DEFINE A DESCRICAO
        if (perCar) {
            vDescricao = "finalporcarro";
        } else {
            vDescricao = "final";
        }

        // ADICIONAR O SUMARIO NA LISTA A SER VISUALIZADA
        if (hasRefueling) {

            for (int i = 0; i < fuelSummary.size(); i++) {
                summary = (FuelSummary) fuelSummary.get(i);

                // Summary labels map to row detail codes: "2" to "4", "3" to "5", and anything
                // else to "1".
                switch (summary.getLabel()) {
                    case "1":
                    default:
                        vdetail = "1";
                        break;
                    case "2":
                        vdetail = "4";
                        break;
                    case "3":
                        vdetail = "5";
                        break;
                }

                // ADICIONAR RESUMO APENAS DOS COMBUSTIVEIS PRESENTE NA LISTA
                if (summary.getVolumeTotal() != 0) {
                    summaryRec = new FuelRecord(vDescricao, vdetail, summary.getCostTotal(), summary.getVolumeTotal(), summary.getValueTotal(), 0, " ");
                    summaryRec.setSecondFuel(vdetail); // apenas para o relatorio
                    fuelRecords.add(summaryRec);
                }
            }
        }

        // ADICIONAR VALOR TOTAL DOS REGISTROS pendentes
        if (hasServices) {

            // The pending value sums the unit price of every partial entry, e.g. 30.0 + 45.5 =
            // 75.5. The pending row is added after this loop, so it is not counted in it.
            for (int i = 0; i < fuelRecords.size(); i++) {
                if (((FuelRecord) fuelRecords.get(i)).isPartial()) {
                    vPendingValue = vPendingValue + ((FuelRecord) fuelRecords.get(i)).getUnitPrice();
                }
            }
            vdetail = "B";
            // "A" is used for a per-car listing and "B" for a period listing.
            if (perCar) vdetail = "A";

            summaryRec = new FuelRecord(null, vdetail, 0, 0, vPendingValue, 0, " ");
            summaryRec.setPartial(true);
            fuelRecords.add(summaryRec);
        }

        // ADICIONAR TOTAL NA LISTA A SER VISUALIZADA
        if (hasRefueling) {
            // The grand total adds the pending value to the value total of the summaries. The last
            // argument is 1 for a period report and 0 per car.
            summaryRec = new FuelRecord("Total", "", custoTotal, volumeTotal, valorTotal + vPendingValue, 1, " ");
            if (perCar) {
                summaryRec = new FuelRecord("Total", "", custoTotal, volumeTotal, valorTotal + vPendingValue, 0, " ");
            }
            // Adicionar o sumário final
            fuelRecords.add(summaryRec);
        }
    }

    private void mergeHistory() {

        boolean posicionado;

        for (int i = 0; i < serviceList.size(); i++) {
            posicionado = false;

            for (int j = 0; j < fuelRecords.size(); j++) {

                if (!posicionado && ((FuelRecord) fuelRecords.get(j)).getDate() != null) {
                    String serviceDate = ((FuelRecord) serviceList.get(i)).getDate();
                    String recordDate = ((FuelRecord) fuelRecords.get(j)).getDate();

                    // Each serviceList entry goes in front of the first dated record it compares
                    // earlier than. Equal dates do not compare earlier, so the new entry lands
                    // after them, and rows with a null date are skipped. Once the entry is placed,
                    // the flag stops further inserts while the shifted list is still being walked.
                    if (new DateHelper(activity).compareDates(serviceDate, recordDate) < 0) {
                        fuelRecords.add(j, serviceList.get(i));
                        posicionado = true;
                    }
                }
            }
            // Entries that are not earlier than any dated record are appended at the end.
            if (!posicionado) {
                fuelRecords.add(serviceList.get(i));
            }
        }

        // ORDENAR OS REGISTROS PARA CARRO FLEX
        if (flexCar) {
            FuelRecordSorter sorterPending = new FuelRecordSorter();
            // Flex lists are sorted again once the merged entries are in.
            fuelRecords = sorterPending.sortByDistanceSetting(fuelRecords, activity);
        }
    }

    // Buscar e retornar a lista de registro de combustivel: SEM FILTROS!
    public List loadEntries(String carId) {

        ModeloCarro carro = carDAO.findById(carId);
        // If the car is not found, flexCar keeps the value from the previous load.
        if (carro != null)  flexCar = carro.geto();

        refuelList.clear();
        fuelRecords.clear();
        this.refuelList = refuelDAO.listRecords(refuelList, carId);

        FuelRecordSorter sorter = new FuelRecordSorter();

        // AÇÕES PARA CARRO FLEX OU NAO
        if (flexCar) { // MONTAGEM PARA CARRO FLEX
            // ORDERNAR OS REGISTROS DE ABASTECIMENTO
            refuelList = sorter.sortByPreferenceFull(refuelList, activity);
            if (refuelList.size() > 1) {

                // AÇÕES PARA CRIACAO DA LISTA
                for (int i = 1; i < refuelList.size(); i++) {

                    if (i == 1) {
                        FuelRecord tempRec = (FuelRecord) refuelList.get(0);
                        tempRec.setSecondFuel("A");
                        tempRec.setFlex(true);
                        fuelRecords.add(tempRec);
                    }

                    FuelRecord currentRec1 = (FuelRecord) refuelList.get(i);
                    FuelRecord previousRec1 = (FuelRecord) refuelList.get(i - 1);

                    // CALCULA DISTANCIA PERCORRIDA
                    double distanciaPercorrida = currentRec1.getDistance() - previousRec1.getDistance();

                    // CONTINUAR A MONTAGEM
                    FuelRecord recordBalance = new FuelRecord(currentRec1.getDate(), currentRec1.getFuel(), currentRec1.getDistance(),
                            currentRec1.getVolume(), currentRec1.getUnitPrice(), currentRec1.getType(), currentRec1.getStation(),
                            previousRec1.getUnitPrice(), distanciaPercorrida, previousRec1.getBalance(), previousRec1.getFuel(), true);

                    fuelRecords.add(recordBalance);
                }

            } else {
                // APENAS 1 REGISTRO
                if (refuelList.size() == 1) {
                    FuelRecord tempRec = (FuelRecord) refuelList.get(0);
                    tempRec.setSecondFuel("A");
                    tempRec.setFlex(true);
                    fuelRecords.add(tempRec);
                }
            }
        } else { // MONTAGEM PARA CARRO DE 1 COMBUSTIVEL
            refuelList = sorter.sortByPreference(refuelList, activity);

            if (refuelList.size() > 1) {
                for (int i = 1; i < refuelList.size(); i++) {

                    if (i == 1) {
                        FuelRecord tempRec = (FuelRecord) refuelList.get(0);
                        tempRec.setSecondFuel("A");
                        tempRec.setFlex(false);
                        fuelRecords.add(tempRec);
                    }

                    FuelRecord currentRec1 = (FuelRecord) refuelList.get(i);
                    FuelRecord previousRec1 = (FuelRecord) refuelList.get(i - 1);

                    // DEFINIR VALORES PARA O REGISTRO DE COMBUSTIVEL
                    currentRec1.setSecondFuel(previousRec1.getFuel());
                    currentRec1.setCost(previousRec1.getUnitPrice());
                    currentRec1.setFlex(false);

                    fuelRecords.add(currentRec1);
                }
            } else {
                // APENAS 1 REGISTRO
                if (refuelList.size() == 1) {
                    FuelRecord tempRec = (FuelRecord) refuelList.get(0);
                    tempRec.setSecondFuel("A");
                    tempRec.setFlex(false);
                    fuelRecords.add(tempRec);
                }
            }
        }
        // fuelRecords montada e pronta para view mostrar ou fazer relatorio
        return fuelRecords;
    }

    // Fuel Log report
    public List loadReport(String carId, String startDate, String endDate, boolean perCar, Boolean hasRefueling, Boolean hasServices) {

        ModeloCarro carro = carDAO.findById(carId);
        if (carro != null) flexCar = carro.geto();

        this.resetSummaries();
        fuelRecords.clear();
        refuelList.clear();
        serviceList.clear();

        if (perCar) {
            // PROCURAR TODOS OS REGISTROS DO CARRO
            if (hasRefueling) refuelList = refuelDAO.listRecords(refuelList, carId);
            if (hasServices) serviceList = fuelDAO.list(serviceList, carId);

        } else { // apenas os registros do periodo
            if (hasRefueling) {
                refuelList = refuelDAO.listRecordsBetween(refuelList, carId, startDate, endDate);
                if (refuelList.size() > 0) { // FAZER A CALIBRAÇÂO PARA O PRIMEIRO REGISTRO DE ABASTECIMENTO
                    FuelRecord primeiroMontado = refuelDAO.findPreviousRecord(carId, (FuelRecord) refuelList.get(0), flexCar);
                    if (primeiroMontado != null) {
                        // The earlier record goes to index 0 only to act as the previous record
                        // for the first refuel of the period, giving it a distance, a prior price
                        // and a prior fuel. buildEntries reports it only if its date is not
                        // before startDate.
                        refuelList.add(0, primeiroMontado); // calibrar o primeiro registro
                    }
                }
            }
            if (hasServices) serviceList = fuelDAO.listBetween(serviceList, carId, startDate, endDate);
        }

        this.buildEntries(carId, startDate, endDate, perCar, hasRefueling, hasServices);

        // PRIMEIRO REGISTRO SEMPRE VAZIO
        // A car id the store does not find leaves the heading without a car name.
        fuelRecords.add(0, new StoredFuelRecord("inicial", "", 0, 0, 0, 0, " ", 0.0, 0, 0, carro != null ? carro.getm() : "", true));
        return fuelRecords;
    }

    // AGRUPAR RESUMO DE ACORDO COM OS CODIGOS DOS COMBUSTIVEIS
    public FuelRecord normalizeEntry(FuelRecord combustivel) {

        // Define o novo codigo
        String vCodCombustivel = combustivel.getFuel();
        String vChoiceCombustivel = "1";
        switch (vCodCombustivel) {
            case "E":
                vChoiceCombustivel = "3";
                break;
            case "G":
                vChoiceCombustivel = "1";
                break;
            case "D":
                vChoiceCombustivel = "2";
                break;
            case "N":
                vChoiceCombustivel = "4";
                break;
            case "K":
                vChoiceCombustivel = "5";
                break;
            default:
                vChoiceCombustivel = vCodCombustivel;
                break;
        }

        combustivel.setFuel(vChoiceCombustivel);

        // Define o segundo combustivel
        vCodCombustivel = combustivel.getSecondFuel();
        vChoiceCombustivel = "1";
        switch (vCodCombustivel) {
            case "E":
                vChoiceCombustivel = "3";
                break;
            case "G":
                vChoiceCombustivel = "1";
                break;
            case "D":
                vChoiceCombustivel = "2";
                break;
            case "N":
                vChoiceCombustivel = "4";
                break;
            case "K":
                vChoiceCombustivel = "5";
                break;
            default:
                vChoiceCombustivel = vCodCombustivel;
                break;
        }

        combustivel.setSecondFuel(vChoiceCombustivel);

        return combustivel;
    }

    // ADICIONAR REGISTROS PARA O SUMARIOS
    public void addCostSummaries(FuelRecord currentRec) {

        currentRec = normalizeEntry(currentRec);

        // recuperar detalhes dos combustiveis registrados
        Combustivel fuel1 = fuelCodDAO.findFuelById(currentRec.getFuel());
        Combustivel fuel2 = fuelCodDAO.findFuelById(currentRec.getSecondFuel());

        // ATUALIZAR OS SUMARIOS

        for (Iterator iterSummary = fuelSummary.iterator(); iterSummary.hasNext(); ) {
            FuelSummary currentSummary = (FuelSummary) iterSummary.next();

            // procurar combustiveis na lista
            if (currentSummary.getLabel().equals(fuel1.getT())) {
                currentSummary.addFuelRecordAlt(currentRec);
            }

            // Acrecentar tambem o segundo combustivel na lista
            if (currentSummary.getLabel().equals(fuel2.getT())) {
                currentSummary.addOtherCost(currentRec);
            }
        }
    }

    // ADICIONAR REGISTROS PARA O SUMARIOS
    public void addConsumptionSummaries(FuelRecord currentRec) {

        System.out.println("Passou pela lista consumo=======" + currentRec.getDate());
        currentRec = normalizeEntry(currentRec);
        // recuperar detalhes do combustivel
        Combustivel fuel1 = fuelCodDAO.findFuelById(currentRec.getFuel());
        Combustivel fuel2 = fuelCodDAO.findFuelById(currentRec.getSecondFuel());

        // ATUALIZAR OS SUMARIOS

        for (Iterator iterSummary = fuelSummary.iterator(); iterSummary.hasNext(); ) {
            FuelSummary currentSummary = (FuelSummary) iterSummary.next();

            // procurar combustiveis na lista
            if (currentSummary.getLabel().equals(fuel1.getT())) {
                currentSummary.addFuelRecord(currentRec);
            }

            // Acrecentar tambem o segundo combustivel na lista
            if (currentSummary.getLabel().equals(fuel2.getT())) {
                currentSummary.addFuelCost(currentRec);
            }
        }
    }

    // CRIAR NOVO RESUMO DE COMBUSTIVEIS

    public void resetSummaries() {
        fuelSummary.clear();
        for (int i = 1; i < 4; i++) {
            fuelSummary.add(new FuelSummary(String.valueOf(i)));
        }
    }

}
