/*
 * Holds a per-slot relabelling of rooms together with the cost change it brings. mapa has one row
 * per time slot and one column per room, and a row equal to 0..S-1 is the identity. The block
 * constructor and inicia build a map that swaps rooms s1 and s2 in the slots covered by selected
 * blocks. aplicaPerm moves a solution's columns through the map and adds deltaCusto, and
 * compoePerm combines two maps row by row; both rely on mergeSort carrying one array along while
 * sorting another.
 */
package grasp;

import java.util.ArrayList;
import java.util.Comparator;

public class Permutacao {
	private int[][] mapa;
	private long deltaCusto;
	
	public long getDeltaCusto()
	{
		return this.deltaCusto;
	}
	public int[][] getMapa()
	{
		return this.mapa;
	}
	
	/**
	 * Orders ascending by deltaCusto, so the most negative change comes first.
	 */
	public final static Comparator<Permutacao> DELTA_ORDER = new deltaOrder();
	
	private static class deltaOrder implements Comparator<Permutacao>
	{
		public int compare(Permutacao p1, Permutacao p2)
		{
			if(p1.deltaCusto<p2.deltaCusto)
			{
				return -1;
			}
			else if(p1.deltaCusto>p2.deltaCusto)
			{
				return 1;
			}
			return 0;
		}
	}
	
	public boolean isId()
	{
		for(int i=0; i<this.mapa.length; i++)
			for(int j=0; j<this.mapa[i].length; j++)
				if(this.mapa[i][j] != j) return false;
		return true;
	}
	
	/**
	 * Sorts chaves ascending in place, applies the same reordering to valores and returns chaves;
	 * equal keys take the right half first. The recursive calls also reorder arr3 and arr4, which
	 * is why the merge reads them at the same indices as arr1 and arr2.
	 */
	public int[] mergeSort(int[] chaves, int[] valores)
	{
		if(chaves.length>1)
		{
			int elementsInA1;
			int elementsInA2;
			elementsInA1 = chaves.length/2;
			elementsInA2 = chaves.length-elementsInA1;
			int arr1[] = new int[elementsInA1];
			int arr2[] = new int[elementsInA2];
			int arr3[] = new int[elementsInA1];
			int arr4[] = new int[elementsInA2];
			for(int i=0; i<elementsInA1; i++) {
				arr1[i]=chaves[i];
				arr3[i]=valores[i];
			}
			for(int i=elementsInA1; i<elementsInA1+elementsInA2; i++) {
				arr2[i-elementsInA1]=chaves[i];
				arr4[i-elementsInA1]=valores[i];
			}
			arr1 = mergeSort(arr1,arr3);
			arr2 = mergeSort(arr2,arr4);
			int i=0,j=0,k=0;
			while(arr1.length!=j && arr2.length!=k)
			{
				if(arr1[j]<arr2[k]) {
					chaves[i] = arr1[j];
					valores[i] = arr3[j];
					i++;j++;
				}
				else {
					chaves[i] = arr2[k];
					valores[i] = arr4[k];
					i++;k++;
				}
			}
			while(arr1.length != j) {
				chaves[i] = arr1[j];
				valores[i] = arr3[j];
				i++;j++;
			}
			while(arr2.length != k) {
				chaves[i] = arr2[k];
				valores[i] = arr4[k];
				i++;k++;
			}
		}
		return chaves;
	}
	
	public Permutacao compoePerm(Permutacao p)
	{
		// clone copies only the outer array, so rows are cloned again below before mergeSort
		// reorders them.
		int[][] mapaP1 = this.mapa.clone();
		int[][] mapaP2 = p.getMapa().clone();
		int[][] sol = new int[mapaP1.length][mapaP1[0].length];
		int linhas = mapaP1.length;
                int[] temp1;
                int[] temp2;
		for(int i=0; i<linhas; i++)
		{
			temp1 = mapaP1[i].clone();
			temp2 = mapaP2[i].clone();
			// Sorting p's row as keys carries this row along, giving sol[i][p[i][k]] = this[i][k];
			// e.g. this row [0,2,1] with p row [1,2,0] gives [1,0,2].
			mergeSort(temp2,temp1);
			sol[i] = temp1.clone();
		}
		Permutacao saida = new Permutacao(sol);
		return saida;
	}
	
	public Solucao aplicaPerm(Solucao inicial)
	{
		int[][] novomapa = inicial.getMapa().clone();
		int[][] mapaNovaSol = new int[inicial.getMapa().length][inicial.getMapa()[0].length];
		for(int i=0; i<this.mapa.length; i++)
		{
                        int[] aux1 = this.mapa[i].clone();
                        int[] aux2 = novomapa[i].clone();
                        // Column k of the solution row moves to column mapa[i][k], so a row
                        // swapping s1 and s2 exchanges what those rooms hold in that slot; rows
                        // are counted from this.mapa, and the new cost is the old one plus
                        // deltaCusto cast to int.
                        mergeSort(aux1,aux2);
                        mapaNovaSol[i]=aux2.clone();
		}
		Solucao saida = new Solucao(mapaNovaSol, inicial.getCusto()+(int)this.deltaCusto,0);
		return saida;
	}
	//recebe onde ocorre troca, as aulas das turmas e da seguinte forma:
	/////1 0 0 0 1 -> tam = 2
	/////0 1 1 1 0
	//////i=0 B1 1,0
	public Permutacao(int[] perm, int s1, int s2, ArrayList<int[]> blocos1, ArrayList<int[]> blocos2, int S, int delta)
	{
		// H comes from the first non-empty block list, so at least one list must be non-empty.
		int H = (!blocos1.isEmpty())?blocos1.get(0).length:blocos2.get(0).length;
		int[][] novoMapa = new int[H][S];
		int i,j;
		for(i=0; i<S; i++)
			for(j=0; j<H; j++)
				novoMapa[j][i] = i;
		// perm[i] selects block i: indices below blocos1.size() address blocos1 and the rest
		// address blocos2 shifted by that size. Each selected block swaps s1 and s2 in every row j
		// whose entry is not -1; a second block on the same slot writes the same swap again.
		for(i=0; i<perm.length; i++)
		{
			if(perm[i] == 1)
			{
				if(i<blocos1.size())
				{
					for(j=0; j<blocos1.get(i).length; j++)
					{
						if(blocos1.get(i)[j] != -1)
						{
							novoMapa[j][s1] = s2;
							novoMapa[j][s2] = s1;
						}
					}
				}
				else
				{
					for(j=0; j<blocos2.get(i-blocos1.size()).length; j++)
					{
						if(blocos2.get(i-blocos1.size())[j] != -1)
						{
							novoMapa[j][s1] = s2; novoMapa[j][s2] = s1;
						}
					}
				}
			}
		}
		mapa = novoMapa;
		deltaCusto = delta;
	}
	
	public Permutacao(int[][] mapa, int delta)
	{
		// clone copies only the outer array, so the rows stay shared with the argument and
		// in-place changes such as tornaId show in both.
		this.mapa = mapa.clone();
		this.deltaCusto = delta;
	}
	
	public Permutacao(int[][] mapa)
	{
		this.mapa = mapa.clone();
		this.deltaCusto = 0;
	}
	
	public Permutacao(Permutacao p)
	{
		this.mapa = p.getMapa().clone();
		this.deltaCusto = p.getDeltaCusto();
	}
	
	public Permutacao(int H, int S)
	{
            this.mapa = new int[H][S];
            for(int i=0; i<H; i++)
                    for(int j=0; j<S; j++)
                            this.mapa[i][j] = j;
            this.deltaCusto = 0;
	}
	
	/**
	 * Same construction as the block constructor, but it overwrites this object's map and delta.
	 */
	public void inicia(int[] perm, int s1, int s2, ArrayList<int[]> blocos1, ArrayList<int[]> blocos2, int S, int delta)
	{
		int H = (!blocos1.isEmpty())?blocos1.get(0).length:blocos2.get(0).length;
		int[][] novoMapa = new int[H][S];
		int i,j;
		for(i=0; i<S; i++)
			for(j=0; j<H; j++)
				novoMapa[j][i] = i;
		for(i=0; i<perm.length; i++)
		{
			if(perm[i] == 1)
			{
				if(i<blocos1.size())
				{
					for(j=0; j<blocos1.get(i).length; j++)
					{
						if(blocos1.get(i)[j] != -1)
						{
							novoMapa[j][s1] = s2;
							novoMapa[j][s2] = s1;
						}
					}
				}
				else
				{
					for(j=0; j<blocos2.get(i-blocos1.size()).length; j++)
					{
						if(blocos2.get(i-blocos1.size())[j] != -1)
						{
							novoMapa[j][s1] = s2; novoMapa[j][s2] = s1;
						}
					}
				}
			}
		}
		mapa = novoMapa;
		deltaCusto = delta;
	}
	
	/**
	 * Resets in place, so any matrix sharing these rows is reset too.
	 */
	public void tornaId()
	{
		for(int i=0; i<this.mapa.length; i++)
			for(int j=0; j<this.mapa[i].length; j++)
				this.mapa[i][j] = j;
		this.deltaCusto = 0;
	}
	
	@Override
	public String toString()
	{
		String ret = "DeltaCusto: "+this.deltaCusto+"\n";
		for(int i=0; i<this.mapa.length; i++)
		{
			for(int j=0; j<this.mapa[i].length; j++)
				ret += this.mapa[i][j]+"\t";
			ret += "\n";
		}
		return ret;
	}
}
