/*
 * Serializable value holder of one int and two strings, set only by its constructors and read
 * through getters; the two-argument constructor leaves p at 0.
 */
package valnorix.classesobjetos;

import java.io.Serializable;

public class Combustivel implements Serializable {

	private int p;
	private String n, t;

	public Combustivel() {

	}

	public String getN() {
		return this.n;
	}

	public int getP() {
		return this.p;
	}

	public String getT() {
		return this.t;
	}

	public Combustivel(String name, String type) {
		super();
		this.n = name;
		this.t = type;
	}

	public Combustivel(int id, String name, String type) {
		super();
		this.p = id;
		this.n = name;
		this.t = type;
	}

}
