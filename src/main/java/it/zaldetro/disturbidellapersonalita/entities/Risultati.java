/*
 * Static holder, shared by the whole app, of one score per test section, fixed reference values
 * returned by the getMedia methods, the per-category answer lists and a random session identifier.
 * Each question fragment stores its section total through a setter and its answers in
 * tutteRisposte, so that map must be assigned before any fragment finishes. testDone reports
 * whether every section has a stored score, and calcUniqueID must run before the chat screen reads
 * getUniqueID.
 */
package it.zaldetro.disturbidellapersonalita.entities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

public class Risultati
{
	public static final int AUMENTO_MEDIA_PRESENZE = 10;
	public static final int AUMENTO_MEDIA_TENDENZE = 2;
	private static final int mediaA = 34;
	private static final int mediaB = 40;
	private static final int mediaD = 38;
	private static final int mediaE = 37;
	private static final int mediaI = 32;
	private static final int mediaN = 30;
	private static final int mediaO = 43;
	private static final int mediaP = 43;
	private static final int mediaS = 38;
	private static final int mediaSt = 39;
	public static ArrayList<Disturbo> presenti;
	public static ArrayList<Disturbo> tendenze;
	private static int punteggioA;
	private static int punteggioB;
	private static int punteggioD;
	private static int punteggioE;
	private static int punteggioI;
	private static int punteggioN;
	private static int punteggioO;
	private static int punteggioP;
	private static int punteggioS;
	private static int punteggioSt;
	/**
	 * A random UUID string in 8-4-4-4-12 hex form; it is null until calcUniqueID is first called.
	 */
	private static String uniqueID;
	/**
	 * Keyed by the category string each fragment uses, so putting the same category again replaces
	 * its earlier list.
	 */
	public static HashMap<String, ArrayList<Risposta>> tutteRisposte;

	/**
	 * Each call replaces the identifier, but the chat name derived from it is saved in
	 * preferences, so a new value only matters before that name exists.
	 */
	public static void calcUniqueID()
	{
		uniqueID = UUID.randomUUID().toString();
	}

	public static int getMediaA()
	{
		return mediaA;
	}

	public static int getMediaB()
	{
		return mediaB;
	}

	public static int getMediaD()
	{
		return mediaD;
	}

	public static int getMediaE()
	{
		return mediaE;
	}

	public static int getMediaI()
	{
		return mediaI;
	}

	public static int getMediaN()
	{
		return mediaN;
	}

	public static int getMediaO()
	{
		return mediaO;
	}

	public static int getMediaP()
	{
		return mediaP;
	}

	public static int getMediaS()
	{
		return mediaS;
	}

	public static int getMediaSt()
	{
		return mediaSt;
	}

	public static int getPunteggioA()
	{
		return punteggioA;
	}

	public static int getPunteggioB()
	{
		return punteggioB;
	}

	public static int getPunteggioD()
	{
		return punteggioD;
	}

	public static int getPunteggioE()
	{
		return punteggioE;
	}

	public static int getPunteggioI()
	{
		return punteggioI;
	}

	public static int getPunteggioN()
	{
		return punteggioN;
	}

	public static int getPunteggioO()
	{
		return punteggioO;
	}

	public static int getPunteggioP()
	{
		return punteggioP;
	}

	public static int getPunteggioS()
	{
		return punteggioS;
	}

	public static int getPunteggioSt()
	{
		return punteggioSt;
	}

	public static String getUniqueID()
	{
		return uniqueID;
	}

	public static void setA(int punteggioA)
	{
		Risultati.punteggioA = punteggioA;
	}

	public static void setB(int punteggioB)
	{
		Risultati.punteggioB = punteggioB;
	}

	public static void setD(int punteggioD)
	{
		Risultati.punteggioD = punteggioD;
	}

	public static void setE(int punteggioE)
	{
		Risultati.punteggioE = punteggioE;
	}

	public static void setI(int punteggioI)
	{
		Risultati.punteggioI = punteggioI;
	}

	public static void setN(int punteggioN)
	{
		Risultati.punteggioN = punteggioN;
	}

	public static void setO(int punteggioO)
	{
		Risultati.punteggioO = punteggioO;
	}

	public static void setP(int punteggioP)
	{
		Risultati.punteggioP = punteggioP;
	}

	public static void setS(int punteggioS)
	{
		Risultati.punteggioS = punteggioS;
	}

	public static void setSt(int punteggioSt)
	{
		Risultati.punteggioSt = punteggioSt;
	}

	public static boolean testDone()
	{
		// True only when all ten scores are above 0; a section left at its default 0, or stored
		// with a total of 0, makes it false.
		return punteggioSt > 0 && punteggioS > 0 && punteggioA > 0 && punteggioB > 0 && punteggioD > 0 && punteggioE > 0 && punteggioI > 0 && punteggioN > 0 && punteggioO > 0 && punteggioP > 0;
	}
}
