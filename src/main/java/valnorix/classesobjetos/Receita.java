package valnorix.classesobjetos;

/**
 * Unlike the other model classes this one is not Serializable, so it cannot be put in an Intent
 * extra as Serializable.
 */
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

	public void setD(String description) {
		this.d = description;
	}

	public void setN(String name) {
		this.n = name;
	}

	public void setP(int id) {
		this.p = id;
	}

	public void setR(boolean paid) {
		this.r = paid;
	}

	public void setV(double value) {
		this.v = value;
	}

	public Receita(int id, String description, String name, double value, boolean paid) {
		super();
		this.p = id;
		this.d = description;
		this.n = name;
		this.v = value;
		this.r = paid;
	}

	/**
	 * Leaves p at 0 until setP is called.
	 */
	public Receita(String description, String name, double value, boolean paid) {
		super();
		this.d = description;
		this.n = name;
		this.v = value;
		this.r = paid;
	}

}
