/*
 * Mutable question holding its category, its text, the chosen answer and an error flag; answer 0
 * means unanswered, so isRisposta is true for any other value, negative ones included.
 */
package it.zaldetro.disturbidellapersonalita.entities;

public class Domanda
{
	private String categoria, testo;
	private int      risposta;
	private boolean  error;

	public Domanda(String categoria, String testo)
	{
		this.categoria = categoria;
		this.testo = testo;
		this.risposta = 0;
		error = false;
	}

	public String getCategoria()
	{
		return categoria;
	}

	public int getRisposta()
	{
		return risposta;
	}

	public String getTesto()
	{
		return testo;
	}

	public boolean isError()
	{
		return error;
	}

	public boolean isRisposta()
	{
		return risposta != 0;
	}

	public void setRisposta(int risposta)
	{
		this.risposta = risposta;
	}

	public void showError(boolean error)
	{
		this.error = error;
	}
}
