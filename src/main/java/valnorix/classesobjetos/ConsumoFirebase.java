/*
 * Serializable flat copy of a refueling entry: seven fields are filled either from a FuelRecord or
 * from explicit values, and are read through lowercase getters with no setters.
 */
package valnorix.classesobjetos;

import app.fuel.FuelRecord;

import java.io.Serializable;

public class ConsumoFirebase implements Serializable {

	private String d, c, o;
	private double q, l, s;
	private int p;

	public ConsumoFirebase() {

	}

	public String getc() {
		return this.c;
	}

	public String getd() {
		return this.d;
	}

	public double getl() {
		return this.l;
	}

	public String geto() {
		return this.o;
	}

	public int getp() {
		return this.p;
	}

	public double getq() {
		return this.q;
	}

	public double gets() {
		return this.s;
	}

	/**
	 * Maps each FuelRecord getter to one field, for example getDistance to q and getUnitPrice to
	 * s; a null consumption throws NullPointerException on the first line.
	 */
	public ConsumoFirebase(FuelRecord consumption) {
		this.d = consumption.getDate();
		this.c = consumption.getFuel();
		this.q = consumption.getDistance();
		this.l = consumption.getVolume();
		this.s = consumption.getUnitPrice();
		this.p = consumption.getType();
		this.o = consumption.getStation();
	}

	public ConsumoFirebase(String date, String fuel, double kilometers, double liters, double cost, int id,
			String observation) {
		super();
		this.d = date;
		this.c = fuel;
		this.q = kilometers;
		this.l = liters;
		this.s = cost;
		this.p = id;
		this.o = observation;
	}

}
