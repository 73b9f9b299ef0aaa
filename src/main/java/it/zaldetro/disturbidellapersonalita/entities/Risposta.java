/*
 * Immutable record of one answered question; equalsDisturbo matches it to a Disturbo by comparing
 * that object's name exactly, case included, with the stored category string.
 */
package it.zaldetro.disturbidellapersonalita.entities;

public class Risposta
{
	private int    risposta;
	private String id;
	private String domanda;
	private String disturbo;

	public Risposta(String id, String domanda, int risposta, String disturbo)
	{
		this.id = id;
		this.domanda = domanda;
		this.risposta = risposta;
		this.disturbo = disturbo;
	}

	public boolean equalsDisturbo(Disturbo disturbo)
	{
		if (disturbo.getNome().equals(this.disturbo))
			return true;
		return false;
	}

	public String getDomanda()
	{
		return domanda;
	}

	public String getId()
	{
		return id;
	}

	public int getRisposta()
	{
		return risposta;
	}
}
