/*
 * Immutable record pairing a name and a description with a total score; the two-argument
 * constructor starts the score at 0, while the three-argument one takes it as given.
 */
package it.zaldetro.disturbidellapersonalita.entities;

public class Disturbo
{
	private int punteggioTotale;
	private String nome;
	private CharSequence descrizione;

	public Disturbo(String nome, CharSequence descrizione)
	{
		this.nome = nome;
		this.descrizione = descrizione;
		punteggioTotale = 0;
	}

	public Disturbo(String nome, CharSequence descrizione, int punteggioTot)
	{
		this.nome = nome;
		this.descrizione = descrizione;
		punteggioTotale = punteggioTot;
	}

	public CharSequence getDescrizione()
	{
		return descrizione;
	}

	public String getNome()
	{
		return nome;
	}

	public int getPunteggio()
	{
		return punteggioTotale;
	}
}
