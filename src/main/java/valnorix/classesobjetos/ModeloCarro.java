package valnorix.classesobjetos;

import java.io.Serializable;

public class ModeloCarro implements Serializable {

	private String m;
	private int p, i;
	private boolean o;

	public ModeloCarro() {

	}

	public int geti() {
		return this.i;
	}

	public String getm() {
		return this.m;
	}

	public boolean geto() {
		return this.o;
	}

	public int getp() {
		return this.p;
	}

	public void seti(int id) {
		this.i = id;
	}

	public void seto(boolean flex) {
		this.o = flex;
	}

	/**
	 * The only way to set m and p; afterwards just i and o can change through setters.
	 */
	public ModeloCarro(String model, int power, boolean flex, int id) {

		this.m = model;
		this.p = power;
		this.o = flex;
		this.i = id;
	}

}
