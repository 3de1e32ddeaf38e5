/*
 * Serializable holder of an int and two strings, set through constructors or setters alike with no
 * checks on the values; the two-argument constructor leaves p at 0 until setP assigns it.
 */
package valnorix.classesobjetos;

import java.io.Serializable;

public class Posto implements Serializable {

	private int p;
	private String n, e;

	public Posto() {

	}

	public String getE() {
		return this.e;
	}

	public String getN() {
		return this.n;
	}

	public int getP() {
		return this.p;
	}

	public void setE(String address) {
		this.e = address;
	}

	public void setN(String name) {
		this.n = name;
	}

	public void setP(int id) {
		this.p = id;
	}

	public Posto(int id, String name, String address) {
		super();
		this.p = id;
		this.n = name;
		this.e = address;
	}

	public Posto(String name, String address) {
		super();
		this.n = name;
		this.e = address;
	}

}
