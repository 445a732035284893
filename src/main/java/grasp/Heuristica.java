/*
 * Builds one randomized greedy assignment of turmas to salas and returns it as a slot-by-room
 * matrix. obterSolucao copies the inputs into static fields, appends a ghost room and calls
 * solver. solver orders turmas by TAM_ORDER and shuffles a leading share of them with throwRand.
 * It then places every aula of each turma in the first room from listaSalasPossiveis, and turmas
 * that landed in the ghost room are placed again aula by aula. All methods share the static
 * fields, so obterSolucao must run before the getters, and two calls running at once would
 * overwrite each other's state.
 */
package grasp;

import java.util.ArrayList;
import java.util.Collections;

public class Heuristica {
	
	/**
	 * Fractions of the sorted room list and of the turma list that throwRand shuffles, set on each
	 * obterSolucao call.
	 */
	private static double percentualSalas;
	private static double percentualTurmas;
	private static ArrayList<Turma> turmas;
	private static ArrayList<Sala> salas;
	
	public static ArrayList<Turma> getTurmas()
	{
		return turmas;
	}
	
	public static ArrayList<Sala> getSalas(){
		return salas;
	}
	
	private static void setTurmas(ArrayList<Turma> turmas)
	{
	}
	
	private static void setSalas(ArrayList<Sala> salas)
	{
	}
	
	//embaralha os primeiros elementos da lista, conforme o percentual de salas ou de turmas.
	private static void throwRand(ArrayList lista)
	{
            
		int quantos = lista.size();
		// For rooms, a list shorter than 3 is shuffled whole; otherwise
		// round(size*percentualSalas) leading entries are shuffled, e.g. 10 rooms at 0.4 gives 4.
		int quant = quantos < 3 ? quantos:(int)Math.round(quantos*percentualSalas);
		// A turma list uses percentualTurmas and is raised to at least 3, or to the whole list
		// when it is shorter; e.g. 20 turmas at 0.1 gives 2, which is raised to 3.
		if(lista.get(0).getClass().toString().contains("Turma")) {
			quant = (int)Math.round(quantos*percentualTurmas);
			quant=quant>=3?quant:(lista.size()<3?lista.size():3);
		}
                
                
		
		int[] trocaOrdem = new int[quant];
		int[] jafoi = new int[quant];
                
                 
                
		
		ArrayList aux = new ArrayList();
		
		for(int i = 0; i < quant; i++){
			trocaOrdem[i] = i;
			jafoi[i] = 0;
		}
		
		// Builds a random ordering of 0..quant-1 by redrawing any index already taken; jafoi marks
		// the indices in use.
		for(int i=0; i<quant; i++){
			int temp = (int)Math.round((Math.random()*(quant-1)));
			
			while(jafoi[temp] == 1){
				temp = (int)Math.round((Math.random()*(quant-1)));
			}
			
			trocaOrdem[i] = temp;
			jafoi[temp] = 1;
		}
                
                
		
		//utilizaçao da resistencia do array list contra remoção e algo parecido com inserção em outro ponto.
		for(int i = 0; i < quant; i++){
			aux.add(lista.get(trocaOrdem[i]));
		}
		
		// Removing the picked elements and reinserting them at 0..quant-1 puts the shuffled block
		// back at the front while the tail keeps its sorted order.
		lista.removeAll(aux);
		
		for(int i = 0; i < aux.size(); i++){
			lista.add(i,aux.get(i));
		}
	}
	
	private static ArrayList<Sala> listaSalasPossiveis(Turma t1){
            ArrayList<Sala> salaspossiveis = new ArrayList<Sala>();
            for(int i=0; i<salas.size(); i++)
                if(t1.todasAulas(salas.get(i))) salaspossiveis.add(salas.get(i));
            
            // Ascending capacity puts the tightest fitting rooms first, and the ghost room, with
            // capacity Integer.MAX_VALUE, sorts last; only the front is shuffled.
            Collections.sort(salaspossiveis, Sala.CAP_ORDER);
            throwRand(salaspossiveis);
            
            return salaspossiveis;
	}
	
	private static ArrayList<Sala> listaSalasPossiveis(Turma t1, Aula a1)
	{
            ArrayList<Sala> salaspossiveis = new ArrayList<Sala>();
            for(int i=0; i<salas.size(); i++)
                    if(!a1.temConflito(salas.get(i)) && t1.isCompativel(salas.get(i))) salaspossiveis.add(salas.get(i));
            
            Collections.sort(salaspossiveis, Sala.CAP_ORDER);
            throwRand(salaspossiveis);
            
            return salaspossiveis;
	}
	
	private static int[] solver()
	{
            int custo = 0;
            int[] ret = new int[3];
            Collections.sort(turmas, Turma.TAM_ORDER);
            throwRand(turmas);
            ArrayList<Sala> poss = new ArrayList<Sala>();

            for(int i=0; i<turmas.size(); i++) {
                poss.clear();
                poss = listaSalasPossiveis(turmas.get(i));
                for(int k=0; k<turmas.get(i).getAulas().size(); k++) {
                    // Every aula of the turma goes to poss.get(0), located in the shared list by
                    // indexOf. alocar returns ceil(100*(1-tam/cap)), e.g. 30 students in a 40-seat
                    // room add 25; the ghost room adds 0.
                    custo += salas.get(salas.indexOf(poss.get(0))).alocar(turmas.get(i), turmas.get(i).getAulas().get(k));
                }

            }

            // The ghost room is always last in salas; if no turma landed there, the result is the
            // cost, zero turmas split and flag 1.
            if(salas.get(salas.size()-1).getAlocacao().isEmpty())
            {

                ret[0] = custo; ret[1] = 0; ret[2] = 1; return ret;
            }
		
            ArrayList<Turma> turmasParaQuebrar = new ArrayList<Turma>();

            // Copies the turmas held by the ghost room so that each can be placed again aula by
            // aula.
            turmasParaQuebrar.addAll(salas.get(salas.size()-1).getAlocacao());
            salas.get(salas.size()-1).limpaSala();
            int temp = turmasParaQuebrar.size();
            poss.clear();
            for(int i=0; i<turmasParaQuebrar.size(); i++) {
                for(int j=0; j<turmasParaQuebrar.get(i).getAulas().size(); j++) {
                    poss.clear();
                    // Each aula picks its own room here, so one turma may end up split across
                    // rooms.
                    poss = listaSalasPossiveis(turmas.get(turmas.indexOf(turmasParaQuebrar.get(i))), turmas.get(turmas.indexOf(turmasParaQuebrar.get(i))).getAulas().get(j));
                    custo += salas.get(salas.indexOf(poss.get(0))).alocar(turmas.get(turmas.indexOf(turmasParaQuebrar.get(i))), turmas.get(turmas.indexOf(turmasParaQuebrar.get(i))).getAulas().get(j));
                }
            }
		
            if(salas.get(salas.size()-1).getAlocacao().isEmpty())
            {
                // ret holds the total cost, the number of turmas taken from the ghost room, and 1
                // if the ghost room is empty at this point, else 0.
                ret[0] = custo; ret[1] = temp; ret[2] = 1; return ret;
            }

            ret[0] = custo; ret[1] = temp; ret[2] = 0; return ret;
	}
	
	public static Solucao obterSolucao(ArrayList<Turma> listaTurmas, ArrayList<Sala> listaSalas, double porcentSala, double porcentTurma)
	{
            // new ArrayList copies only references, so the Sala objects are the caller's; the
            // limpaSala loop at the end resets them for the next call.
            Heuristica.turmas = new ArrayList<Turma>(listaTurmas);
            Heuristica.salas = new ArrayList<Sala>(listaSalas);
            // Appended last, which solver relies on when it reads salas.get(salas.size()-1), and
            // which S below leaves out.
            salas.add(new Sala());
            
            Heuristica.percentualSalas = porcentSala;
            Heuristica.percentualTurmas = porcentTurma;
            
            solver();
            
            int H = salas.get(0).getOcupacao().length;
            int S = salas.size()-1;
            int[][] sol = new int[S][H];
            int[][] ret = new int[H][S];
            
            // Each occupancy cell starts at -1, and alocar adds turma id + 1 per occupied slot, so
            // a cell holds the turma id (id 3 gives -1+4 = 3) or -1 when free; the matrix is then
            // transposed into ret[slot][room].
            for(int i=0; i<S; i++)
                    sol[i] = salas.get(i).getOcupacao().clone();
            
            for(int i=0; i<S; i++)
                    for(int j=0; j<H; j++)
                            ret[j][i] = sol[i][j];

            
            int trocas = 0;
                
            ArrayList<Sala> listarSalas = new ArrayList<Sala>();
            
            // Ghost rooms are left out, so the validator sees only the real rooms in the same
            // order as the columns of ret.
            for(int i=0; i<salas.size(); i++) {
                if(!salas.get(i).isFantasma()) listarSalas.add(salas.get(i));
            }
            
            int[] antrocas = Valida.obtemTrocas(ret, turmas, listarSalas);
            
            // obtemTrocas yields one entry per item; trocas counts those equal to 1.
            for(int i=0; i<antrocas.length; i++) {
                if(antrocas[i]==1) trocas++;
            }
            
            Solucao solret = new Solucao(ret, Valida.obtemCusto(ret, turmas, listarSalas), trocas);
            
            for(int i=0; i<salas.size(); i++)
                salas.get(i).limpaSala();
            
            return solret;
            
	}
}
