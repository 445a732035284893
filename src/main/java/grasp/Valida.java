package grasp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

/**
 * All instance data sits in static fields refilled by lerDados or iniciaDados on every public
 * call, so concurrent calls overwrite each other's data.
 */
public class Valida {
	// Static variables
	private static int H; // numero de horarios
	private static int T; // numero de turmas
	private static int S; // numero de salas
	private static int R; // numero de recursos
	private static int[][] Hor; // [Horario][Turma]
	private static int[][] TurRec; // [Turma][Recurso]
	private static int[][] SalRec; // [Sala][Recurso]
	private static int[] TamTur; // tamanho de cada turma, indexado pelo ID da turma
	private static int[] CapSal; // capacidade de cada sala, indexada pelo ID da sala

	//static method to create a matrix in the expected format [uma aula][slot]
	private static int[][] obtemSolucao(String arquivo) {
		// Cells not filled from the file keep 0, which is a turma id and not the empty marker -1.
		// This also holds for the whole matrix when the file cannot be read.
		int[][] ret = new int[H][S];
		try (BufferedReader reader = new BufferedReader(new FileReader(arquivo))) {
			// Skips the header line written by Solucao.toFile.
			String line = reader.readLine();
			String[] split;

			for (int i = 0; i < H; i++) {// LE A NOVA SOLUCAO
				line = reader.readLine();
				// The trailing tab after each row gives no extra field, because split drops
				// trailing empty strings.
				split = line.split("\t");
				for (int j = 0; j < split.length; j++) {
					ret[i][j] = Integer.valueOf(split[j]);
				}
			}
		} catch (FileNotFoundException e) {
			System.out.println(e.toString());
		} catch (IOException e) {
			System.out.println(e.toString());
		}
		return ret;
	}

	// static method that receives the input file and extract all its information
	private static void lerDados(String arquivo) {
		File file = new File(arquivo);
		String line;
		String[] quebra; // split

		try (BufferedReader reader = new BufferedReader(new FileReader(file))) {

			line = reader.readLine();// #Instanciaxxx.txt
			line = reader.readLine();// leitura

			quebra = line.split("\t");
			// Integer.decode reads a leading 0 as octal and 0x or # as hex, so fields like "08"
			// throw.
			H = Integer.decode(quebra[0]);// numero de Horarios
			T = Integer.decode(quebra[1]);// Numero de Turmas
			S = Integer.decode(quebra[2]);// numero de salas
			R = Integer.decode(quebra[3]);// numero de recursos

			Hor = new int[H][T];// cria matriz em funcao do numero de horarios
								// e
								// turmas

			line = reader.readLine();// LINHA EM BRANCO
			line = reader.readLine();// #Horarios e Turmas
			// carrega a matriz que informa as aulas ministradas no dado horario
			// em determinada turma
			for (int i = 0; i < H; i++) {
				line = reader.readLine();
				quebra = line.split("\t");
				for (int j = 0; j < T; j++)
					Hor[i][j] = Integer.decode(quebra[j]);
			}
			line = reader.readLine(); // linha em branco
			line = reader.readLine(); // #Sala Recurso

			// cria matriz em funcao do numero de salas e recursos
			// carrega os dados
			SalRec = new int[S][R];
			for (int i = 0; i < S; i++) {
				line = reader.readLine();
				quebra = line.split("\t");
				for (int z = 0; z < R; z++)
					SalRec[i][z] = Integer.decode(quebra[z]);

			}
			line = reader.readLine();// linha em branco
			line = reader.readLine();// #Turma Recurso

			// cria matriz em funcao do numero de recursos e turmas
			// carrega os dados
			TurRec = new int[T][R];
			for (int i = 0; i < T; i++) {
				line = reader.readLine();
				quebra = line.split("\t");
				for (int z = 0; z < R; z++)
					TurRec[i][z] = Integer.decode(quebra[z]);

			}

			line = reader.readLine(); // linha em branco
			line = reader.readLine();// #Salas

			// cria vetor de numero de salas
			// carrega os dados ( capacidade de cada sala )
			CapSal = new int[S];
			for (int i = 0; i < S; i++) {
				line = reader.readLine();
				quebra = line.split("\t");
				CapSal[i] = Integer.decode(quebra[0]);
			}

			line = reader.readLine();// linha em branco
			line = reader.readLine();// #Turmas

			// cria vetor de numero de turmas
			// carrega os dados ( numero de alunos em cada turma )
			TamTur = new int[T];
			for (int i = 0; i < T; i++) {
				line = reader.readLine();
				quebra = line.split("\t");
				TamTur[i] = Integer.decode(quebra[0]);
			}

		} catch (FileNotFoundException e) {
			System.out.println(e.toString());
		} catch (IOException e) {
			System.out.println(e.toString());
		}
	}

	// le turmas que o numero de aulas nao condiz
	private static int[] verificaRFor1(int[][] sol) {
		// Flags with 1 each class whose count of allocated slots differs from the number of
		// horarios where Hor is exactly 1. A slot where Hor is 2 or more is not counted as an aula
		// here.
		int[] numAulas = new int[T];
		int[] alocacao = new int[T];
		int[] ret = new int[T];

		for (int i = 0; i < T; i++) {

			// obtem numero de aulas por turma
			numAulas[i] = 0;
			for (int h = 0; h < H; h++) {
				if (Hor[h][i] == 1) {
					numAulas[i]++;
				}
			}

			// obtem a alocacao
			alocacao[i] = 0;
			ret[i] = 0;
			for (int l = 0; l < S; l++) {
				for (int j = 0; j < H; j++) {
					if (sol[j][l] == i) {
						++alocacao[i];
					}
				}
			}
			// verifica a alocacao das aulas de que turma foram alocadas
			if (alocacao[i] != numAulas[i]) {
				ret[i] = 1;
			}
		}

		return ret;

	}

	// tamanho da turma
	// le turmas que foram alocadas em salas com capacidade menor que a turma
	private static int[] verificaRFor2(int[][] sol) {
		int ret[] = new int[T];
		for (int i = 0; i < T; i++) {
			ret[i] = 0;
		}
		for (int j = 0; j < S; j++) {
			for (int h = 0; h < H; h++) {
				int turma = sol[h][j];
				if (turma != -1) {
					// The turma value is used directly as an index, so class ids must run from 0
					// to T-1.
					if (TamTur[turma] > CapSal[j]) {
						ret[turma] = 1;
					}
				}
			}
		}

		return ret;
	}

	// verifica recuros
	// le as turmas que foram alocadas em salas sem os recursos necessarios
	private static int[] verificaRFor3(int[][] sol) {
		int ret[] = new int[T];
		for (int i = 0; i < T; i++) {
			ret[i] = 0;
		}

		for (int j = 0; j < S; j++) {
			for (int h = 0; h < H; h++) {
				int turma = sol[h][j];
				if (turma != -1) {
					for (int r = 0; r < R; r++) {
						if (TurRec[turma][r] == 1) {
							if (SalRec[j][r] == 0) {
								ret[turma] = 1;
							}
						}
					}

				}
			}
		}

		return ret;
	}

	//calcula o custo (capacidade ociosa da sala a cada nova alocacao de turma)
	private static int verificaRFra1(int[][] sol) {
		int custo = 0;
		for (int j = 0; j < S; j++) {
			for (int h = 0; h < H; h++) {
				int turma;
				int ant;
				if (h != 0) {
					ant = sol[h - 1][j];
				} else {
					ant = -1;
				}
				turma = sol[h][j];
				if (turma != -1) {
					if (ant != turma) {
						custo += (int) Math.ceil(100.0
								* (1.0 - ((double) TamTur[turma]) / ((double) CapSal[j])));
					}
				}
			}
		}
		return custo;
	}

	//checa o numero de trocas d salas necessarias para cada turma
	private static int[] verificaRFra2(int[][] sol) {
		int[] ret = new int[T];
		int[][] alocacao = new int[T][S];
		for (int i = 0; i < T; i++) {
			ret[i] = 0;
			//Inicializado 0 por salas
			int numsalas = 0;
			for (int s = 0; s < S; s++) {
				alocacao[i][s] = 0;
				for (int h = 0; h < H; h++) {
					if (sol[h][s] == i) {
						alocacao[i][s] = 1;
					}
				}
				//conta o numero de salas utilizadas(teoricamente deveria ser 1)
				numsalas += alocacao[i][s];
				// Only whether the count passes 1 matters, so a class in three rooms still gets 1.
				if (numsalas > 1) {
					ret[i] = 1;
				}
			}
		}
		return ret;
	}

	//cria vetores e obtem o custo do metodo principal
	public static int obtemCusto(int[][] sol, ArrayList<Turma> turmas,
			ArrayList<Sala> salas) {
		iniciaDados(turmas, salas);
		return verificaRFra1(sol);
	}

	//cria vetores e obtem o numero de trocas do metodo principal
	public static int[] obtemTrocas(int[][] sol, ArrayList<Turma> turmas,
			ArrayList<Sala> salas) {
		iniciaDados(turmas, salas);
		return verificaRFra2(sol).clone();
	}

	//retorna em string as alocacoes erradas
	private static String saidaDados(int[][] sol) {
		int[] RF1 = verificaRFor1(sol);
		int[] RF2 = verificaRFor2(sol);
		int[] RF3 = verificaRFor3(sol);

		int custo = verificaRFra1(sol);
		int[] troca = verificaRFra2(sol);

		String saida = "";

		// Alocou todas las turmas???
		saida += "Numero de Turmas que nao foram completamente alocadas:\t";
		int temp = 0;
		for (int i = 0; i < RF1.length; i++) {
			temp += RF1[i];
		}
		saida += temp + "\n";
		if (temp != 0) {
			saida += "Turmas:\t";
			// lista as turmas que nao foram alocadas completamente
			for (int i = 0; i < RF1.length; i++) {
				if (RF1[i] != 0) {
					saida += i + "\t";
				}
			}
			saida += "\n\n";
		}
		// E o tamanho da Sala para as turmas??
		saida += "Numero de alocacoes em Salas menores que as Turmas:\t";

		temp = 0;
		for (int i = 0; i < RF2.length; i++) {
			temp += RF2[i];
		}
		saida += temp + "\n";
		if (temp != 0) {
			saida += "Turmas:\t";
			// lista o que nao esta ok
			for (int i = 0; i < RF2.length; i++) {
				if (RF2[i] != 0) {
					saida += i + "\t";
				}
			}

			saida += "\n\n";

		}
		// as Turmas ja foram alocadas em Salas com recurso?
		saida += "Numero de alocacoes em Salas sem recursos exigidos:\t";
		temp = 0;
		for (int i = 0; i < RF3.length; i++) {
			temp += RF3[i];
		}
		saida += temp + "\n";
		if (temp != 0) {
			saida += "Turmas:\t";
			// lista o que nao esta ok
			for (int i = 0; i < RF3.length; i++) {
				if (RF3[i] != 0) {
					saida += i + "\t";
				}
			}

			saida += "\n\n";
		}
		// Qual o Custo???
		saida += "\t\tCusto da Alocacao:\t\t" + custo + "\n";

		// Qual o Numero de Troca??
		saida += "\t\tNumero de Trocas de Salas:\t";
		temp = 0;
		for (int i = 0; i < troca.length; i++) {
			temp += troca[i];
		}
		saida += temp + "\n";
		if (temp != 0) {
			saida += "Turmas:\t";
			// lista o que nao esta ok
			for (int i = 0; i < troca.length; i++) {
				if (troca[i] != 0) {
					saida += i + "\t";
				}
			}

			saida += "\n";
		}

		return saida;
	}

	//inicia as variaveis de dados de entrada a partir das listas de turmas e salas
	private static void iniciaDados(ArrayList<Turma> turmas, ArrayList<Sala> salas) {
		// H comes from the first aula of the first class and R from the first room. Both lists
		// must be non-empty and the first class must have an aula.
		H = turmas.get(0).getAulas().get(0).getHorario().length;
		T = turmas.size();
		S = salas.size();
		R = salas.get(0).getRec().length;

		Hor = new int[H][T];// cria matriz em funcao do numero de horarios e
							// turmas
		TurRec = new int[T][R];// cria matriz em funcao do numero de recursos e
								// turmas
		SalRec = new int[S][R];// cria matriz em funcao do numero de salas e
								// recursos
		TamTur = new int[T];// cria vetor de numero de turmas
		CapSal = new int[S];// cria vetor de numero de salas

		// cria copia especialmente ordenadas como a Instancia
		ArrayList<Turma> turInt = new ArrayList<Turma>(turmas);
		ArrayList<Sala> salaInt = new ArrayList<Sala>(salas);
		Collections.sort(turInt, Turma.ID_ORDER);
		Collections.sort(salaInt, Sala.ID_ORDER);

		// cria vetor de aulas no horario
		int[] horarioTurma = new int[H];

		/*
		 * Transfere os dados, cria a matriz Hor, que indica o numero de aulas ministradas
		 * todas aulas que uma turma possui cada horario
		 */
		

		for (int i = 0; i < H; i++) {
			horarioTurma[i] = 0;
			for (int j = 0; j < T; j++) {
				Hor[i][j] = 0;
			}
		}
		// popula a matriz de recursos por turma
		for (int j = 0; j < T; j++) {

			TurRec[j] = turInt.get(j).getRec().clone();
			TamTur[j] = turInt.get(j).getTam();

			for (int k = 0; k < turInt.get(j).getAulas().size(); k++) {
				for (int i = 0; i < H; i++) {
					// obtem as aulas ministradas em cada horario de cada turma
					Hor[i][j] += turInt.get(j).getAulas().get(k).getHorario()[i];
				}
			}
		}

		// popula a matriz de recurso por sala
		for (int j = 0; j < S; j++) {

			SalRec[j] = salaInt.get(j).getRec().clone();
			CapSal[j] = salaInt.get(j).getCapacidade();
		}

	}
	
	//le o arquivo de entrada e o arquivo solucao e retorna uma string de erro
	public static String fazTudo(String input, String solucao) {
		lerDados(input);
		int[][] sol = obtemSolucao(solucao);
		return saidaDados(sol);
	}

	//retorna verdadeiro se a solucao nao possui problemas em relacao aos vetores com dados da instancia
	public static boolean isValid(ArrayList<Turma> turmas, ArrayList<Sala> salas, Solucao sol) {
		iniciaDados(turmas, salas);

		int[] RF1 = verificaRFor1(sol.getMapa());
		int[] RF2 = verificaRFor2(sol.getMapa());
		int[] RF3 = verificaRFor3(sol.getMapa());
		int custo = verificaRFra1(sol.getMapa());
		int[] troca = verificaRFra2(sol.getMapa());

		for (int i = 0; i < T; i++) {
			// Any broken hard constraint rejects the solution before the stored counters are
			// compared.
			if (RF1[i] == 1)
				return false;
			if (RF2[i] == 1)
				return false;
			if (RF3[i] == 1)
				return false;
		}

		int temp = 0;
		for (int i = 0; i < troca.length; i++) {
			if (troca[i] == 1) {
				temp++;
			}

		}
		// The stored numTrocas must equal the number of classes spread over more than one room.
		if (sol.getNumTrocas() != temp) {
			return false;
		}

		// The stored cost must match the recomputed cost exactly, so it has to be refreshed after
		// every change to mapa.
		if (custo != sol.getCusto()) {
			return false;
		}

		return true;
	}

}
