/*
 * Holds one room assignment as a grid mapa[horario][sala] whose cells hold a turma id, or -1 when
 * free, together with its cost and its number of room changes. Valida.isValid recomputes both
 * numbers from the grid and the turma and sala lists, and accepts the solution only when they
 * match the stored values and the count, capacity and resource checks pass. CUSTO_ORDER sorts
 * solutions by ascending cost, and toFile writes one header line followed by the tab-separated
 * grid rows, the layout Valida reads back.
 */
package grasp;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Comparator;

public class Solucao {
	//static variables
	public static final Comparator<Solucao> CUSTO_ORDER = new custoOrdem();
		
	//instance variables
	private int[][] mapa;
	private int custo;
	private int numTrocas;
	
	//getters
	public int[][] getMapa() {
		return mapa;
	}
	public int getCusto() {
		return custo;
	}
	public int getNumTrocas() {
		return numTrocas;
	}
	//setters
	public void setCusto(int custo) {
		this.custo = custo;
	}
	
	public Solucao(int[][] mapa, int custo, int trocas) {
		// clone copies only the outer array, so the rows stay shared with the grid passed in.
		this.mapa = mapa.clone();
		this.custo = custo;
		this.numTrocas = trocas;
	}
	public Solucao(int H, int S) {
		this.mapa = new int[H][S];
		for(int i = 0; i < H; i++ )
		{
			for(int j = 0; j < S; j++)
			{
				mapa[i][j] = -1;
			}
		}
		// MAX_VALUE marks an empty solution, so under CUSTO_ORDER any solution with a computed
		// cost sorts before it.
		this.custo = Integer.MAX_VALUE;
		this.numTrocas = Integer.MAX_VALUE;
	}
	public Solucao(Solucao s1) {
		this.mapa = s1.getMapa().clone();
		this.custo = s1.getCusto();
		this.numTrocas = s1.getNumTrocas();
	}
	//metodo de validacao, utiliza a classe valida
	public boolean isValid(ArrayList<Turma> turmas, ArrayList<Sala> salas) {
		return Valida.isValid(turmas, salas, this);
	}
	//metodo para copiar a solução s para essa solução
	public void substitui(Solucao s) {
		// This is the same shallow copy as in the constructors, so writing a cell through either
		// object changes both.
		this.mapa = s.getMapa().clone();
		this.custo = s.getCusto();
		this.numTrocas = s.getNumTrocas();
	}
	//metodo para escrever a solucao e seu custo em um arquivo
	public void toFile(String pasta, String caminho) {
		try {
			File file = new File(pasta, caminho);
			// se o arquivo nao existir, ele cria
			if (!file.exists()) {
				file.createNewFile();
			}

			FileWriter fw = new FileWriter(file.getAbsoluteFile());
			BufferedWriter bw = new BufferedWriter(fw);

			int[][] bestSol = this.getMapa().clone();
			bw.write("#SOLUCAO\t\t CUSTO:\t" + this.getCusto());
			bw.newLine();
			for (int i = 0; i < bestSol.length; i++) {
				for (int j = 0; j < bestSol[i].length; j++) {
					bw.write(bestSol[i][j] + "\t");
				}
				bw.newLine();
			}
			bw.newLine();

			bw.close();

		} catch (IOException ex) {
			System.out.println(ex.toString());
		}
	}
	
	public void toFile(String caminho) {
		// The folder is the path of the running code source with the jar name stripped, and
		// caminho is appended to it directly.
		String local = URI.create(this.getClass().getProtectionDomain().getCodeSource().getLocation().toString()).getPath();
		String jar = "MetaHeuristica.jar";
		String pasta = local.replaceAll(jar, "");
		try {
			File file = new File(pasta+caminho);
	 
			// if file doesnt exists, then create it
			if (!file.exists()) {
				file.createNewFile();
			}
	 
			FileWriter fw = new FileWriter(file.getAbsoluteFile());
			BufferedWriter bw = new BufferedWriter(fw);
			int[][] bestSol = this.getMapa().clone();
	        
			bw.write("#SOLUCAO");
			bw.newLine();
			
			for (int i = 0; i < bestSol.length; i++) {
	            for (int j = 0; j < bestSol[i].length; j++) {
	                bw.write(bestSol[i][j] + "\t");
	            }
	            bw.newLine();
	        }
			bw.newLine();
	        
			bw.close();
	 
		} catch (IOException ex) {
			System.out.println(ex.toString());
		}
	}
	
	public String toString() {
		String ret = "";
		ret += "#SOLUCAO\t\tCusto:\t" + custo + "\t\tNumero de Trocas:\t" + numTrocas;
		return ret;
	}
	public String mapaToString() {
		String ret = "";
		for(int i = 0; i < mapa.length; i++) {
			for(int j = 0; j < mapa[i].length; j++) {
				ret += mapa[i][j] + "\t";
			}
			ret += "\n";
		}
		return ret;
	}
	

	//Classes para comparar objetos deste tipo
	private static class custoOrdem implements Comparator<Solucao> {

		@Override
		public int compare(Solucao s1, Solucao s2) {
			// Comparing with < and > rather than subtracting keeps a MAX_VALUE cost from
			// overflowing the result.
			if(s1.custo < s2.custo) {
				return -1;
			} else if(s1.custo > s2.custo) {
				return 1;
			} else {
				return 0;
			}
		}

	}

}
