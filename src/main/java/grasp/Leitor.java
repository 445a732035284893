/*
 * Reads a tab-separated instance file into turmas and salas. ler finds the file in the directory
 * of the running code and reads the counts H, T, S and R. It then reads, in order, the
 * slot-by-turma availability matrix, room resources, turma resources, room capacities and turma
 * sizes, skipping two lines before each block. instanciaTurmas turns each turma's column into Aula
 * objects through quebraAulas, one per run of consecutive 1s, and the getters return the filled
 * lists.
 */
package grasp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;

public class Leitor {
	
	private int H;
	private int R;
	private int S;
	private int T;
	
	/**
	 * Splits a 0/1 vector into one vector per maximal run of 1s, each as long as the input and
	 * zero elsewhere; e.g. [0,1,1,0,1] gives [0,1,1,0,0] and [0,0,0,0,1], and an empty input gives
	 * an empty list.
	 */
	private ArrayList<int[]> quebraAulas(int[] aulas)
	{
		int tam = aulas.length;
		int[] adiciona = new int[tam];
		ArrayList<int[]> ret = new ArrayList<int[]>();
		
		for(int i=0; i<tam; i++) adiciona[i] = 0;
		
		int i=0;
		//Mantem-se na leitura do vetor da turma para considerar apenas horarios ativos(==1).
		while(i<tam)
		{
			//enquanto eu nao esteja lendo 1 -> encontre...
			while(i<tam && aulas[i] == 0) i++;
                        
			//enquanto eu esteja lendo 1 -> adicione no vetor, atualiza onde parou...
			while(i<tam && aulas[i] == 1) {  adiciona[i] = 1; i++;
			}
			// When the input ends in 0s, or holds only 0s, the last pass finds no 1s and adds an
			// all-zero vector that the loop below removes.
			ret.add(adiciona.clone());
			for(int j=0; j<tam; j++) adiciona[j] = 0;
		}
		
                int od=0;
		// An all-zero vector can only be the last one added, so removing by index inside this
		// forward loop skips no other entry.
		for(int j=0; j<ret.size(); j++) {
			adiciona = ret.get(j).clone();
			for(i=0; i<tam; i++)
				if(adiciona[i] != 0) od = 1;
			if(od == 0) { ret.remove(j); od = 0;}
			else od = 0;
		}
		
		return ret;
	}

	
	public ArrayList<Turma> retornaTurmas(){
		return turmasLidas;
	}
	public ArrayList<Sala> retornaSalas(){
		return salasLidas;
		
	}
	
	private void instanciaTurmas(int[][] ent)
	{
		ArrayList<int[]> horAulas = new ArrayList<int[]>();
		int[] aulas = new int[H];
		// Turma j gets id j and is read from column j; get(j) assumes turmasLidas started empty,
		// so one Leitor reads one file.
		for(int j=0; j<T; j++) {
			
			turmasLidas.add(new Turma(j));
			for(int i=0; i<H; i++) {
				aulas[i] = ent[i][j];
				
			}
			horAulas = quebraAulas(aulas.clone());
			for(int k=0; k<horAulas.size(); k++)
				turmasLidas.get(j).adicionaAula(new Aula(horAulas.get(k).clone()));
		}
	}
	/**
	 * Filled by ler and returned as is by the getters.
	 */
	private ArrayList<Turma> turmasLidas = new ArrayList<Turma>();
	private ArrayList<Sala> salasLidas = new ArrayList<Sala>();
	public void ler(String nomeArquivo)
	{
	    // Nome do Arquivo passado por parâmetro
		String local = URI.create(this.getClass().getProtectionDomain().getCodeSource().getLocation().toString()).getPath();
		String jar = "MetaHeuristica.jar";
		String pasta = local.replaceAll(jar, "");
		File file = new File(pasta+nomeArquivo);
	    
	    // Criando fluxo de entrada
	    try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
	      String line = reader.readLine();
	      //descartando a primeira liha
	      line = reader.readLine();
	      String[] quebra = line.split("\t");
	      // H is the row count of the first matrix and the length of every aula vector, T the
	      // turma count, S the room count and R the resource columns; Integer.decode reads a
	      // leading 0 as octal and 0x as hex.
	      this.H = Integer.decode(quebra[0]);
	      this.T = Integer.decode(quebra[1]);
	      this.S = Integer.decode(quebra[2]);
	      this.R = Integer.decode(quebra[3]);
	      
	      line = reader.readLine();
	      line = reader.readLine();
	      // ent[i][j] is 1 when turma j has class in slot i.
	      int[][] ent = new int[this.H][this.T];
	      
	      //Preenche as turmas.
	      for(int i=0; i<this.H; i++) {
	    	  line = reader.readLine();
	    	  quebra = line.split("\t");
	    	  for(int j=0; j<this.T; j++)
	    		  ent[i][j] = Integer.decode(quebra[j]);
	      }
	      //Instancia e preenche os vetores de aulas das turmas.
	      instanciaTurmas(ent.clone());
	      
	      //Le recursos das salas.
	      
	      line = reader.readLine();
	      line = reader.readLine();

	      ent = new int[this.S][this.R];                      
	      for(int i=0; i<this.S; i++) {
	    	  // Rooms get ids 1..S and H slots; their capacity is filled later from its own block.
	    	  salasLidas.add(new Sala(i+1,H));
	    	  line = reader.readLine();
	    	  quebra = line.split("\t");
	    	  for(int j=0; j<this.R; j++)
	    		  ent[i][j] = Integer.decode(quebra[j]);
	    	  salasLidas.get(i).setRec(ent[i].clone());
	      }
	      
	      //Le recursos das turmas.
	      line = reader.readLine();
	      line = reader.readLine();
	      int[] recursos = new int[this.R];
	      // recursos is reused for every turma, so each row is cloned before setRec.
	      for(int i=0; i<this.T; i++) {
	    	  line = reader.readLine();
	    	  quebra = line.split("\t");
	    	  for(int j=0; j<this.R; j++)
	    		  recursos[j] = Integer.decode(quebra[j]);
	    	  turmasLidas.get(i).setRec(recursos.clone());
	      }
	      
	      line = reader.readLine();
	      line = reader.readLine();
	      
	      //Le capacidades das salas.
	      for(int i=0; i<this.S; i++) {
	    	  line = reader.readLine();
	    	  quebra = line.split("\t");
	    	  // Only the first column of each capacity line is read.
	    	  salasLidas.get(i).setCapacidade(Integer.decode(quebra[0]));
	      }
	      
	      //Le tamanhos das turmas.
	      line = reader.readLine();
	      line = reader.readLine();
	      for(int i=0; i<this.T; i++) {
	    	  line = reader.readLine();
	    	  quebra = line.split("\t");
	    	  turmasLidas.get(i).setTam(Integer.decode(quebra[0]));
	      }
	      
	    } catch (FileNotFoundException e) {
	    	
	      // I/O failures are printed and ler returns with whatever was read so far.
	      System.out.println(e.toString());
	      
	    } catch (IOException e) {
	    	
	      System.out.println(e.toString());
	      
	    }
	}

}
