/*
 * Mutable record of an int, two strings, a double and a boolean, filled by constructors or setters
 * and read through getters. Unlike the other classes in this package it does not implement
 * Serializable.
 */
package valnorix.classesobjetos;

public class Receita {

	private int p;
	private String d, n;
	private double v;
	private boolean r;

	public Receita() {

	}

	public String getD() {
		return this.d;
	}

	public String getN() {
		return this.n;
	}

	public int getP() {
		return this.p;
	}

	public boolean getR() {
		return this.r;
	}

	public double getV() {
		return this.v;
	}

	public void setD(String date) {
		this.d = date;
	}

	public void setN(String description) {
		this.n = description;
	}

	public void setP(int id) {
		this.p = id;
	}

	public void setR(boolean income) {
		this.r = income;
	}

	public void setV(double value) {
		this.v = value;
	}

	public Receita(int id, String date, String description, double value, boolean income) {
		super();
		this.p = id;
		this.d = date;
		this.n = description;
		this.v = value;
		this.r = income;
	}

	/**
	 * Leaves p at its default 0; setP can assign it afterwards.
	 */
	public Receita(String date, String description, double value, boolean income) {
		super();
		this.d = date;
		this.n = description;
		this.v = value;
		this.r = income;
	}

}
