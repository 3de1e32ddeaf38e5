/*
 * Serializable car entry whose m and p are fixed by the constructor while i and o also have
 * setters; AdicionarConsumo lists getm names in its spinner and keeps getp as the selected car id.
 */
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

	public void seti(int info) {
		this.i = info;
	}

	public void seto(boolean flex) {
		this.o = flex;
	}

	public ModeloCarro(String model, int rowId, boolean flex, int info) {

		this.m = model;
		this.p = rowId;
		this.o = flex;
		this.i = info;
	}

}
