/*
 * Runs a GRASP loop that builds randomized constructive solutions, improves each with the tabu
 * search and keeps the cheapest in solBest. Once numIteracoes/10 iterations go by without
 * improvement, construction stops and each later iteration runs the tabu search from solBest
 * instead.
 */
package grasp;

import java.util.ArrayList;
import java.util.Collections;

public class Grasp {

    private Solucao solBest;
    private ArrayList<Turma> listaTurmas;
    private ArrayList<Sala> listaSalas;
    private double construtiva_percentTurmas;
    private double construtiva_percentSalas;
    private long tamanhoTabu;
    private long itMax;
    private int tipoEscolha;
    
    public Solucao getSolBest() {
        return solBest;
    }

    /**
     * Sorts both lists by id in place and sizes the empty best solution from the first room's
     * occupancy length and the room count, so the room list must not be empty.
     */
    public Grasp(ArrayList<Turma> listaTurmas, ArrayList<Sala> listaSalas, double pSalas, double pTurmas, long tamTabu,long itMax,int tipoEscolha) {
        this.listaTurmas = listaTurmas;
        this.listaSalas = listaSalas;
        this.construtiva_percentSalas = pSalas;
        this.construtiva_percentTurmas = pTurmas;
         Collections.sort(listaTurmas, Turma.ID_ORDER);
         Collections.sort(listaSalas, Sala.ID_ORDER);
        
        int H=listaSalas.get(0).getOcupacao().length;
        int S=listaSalas.size();
        solBest=new Solucao(H,S);
        tamanhoTabu=tamTabu;
        this.itMax=itMax;
        this.tipoEscolha=tipoEscolha;
    }

    public void solver(long numIteracoes){
        Solucao solAt=new Solucao(listaSalas.get(0).getOcupacao().length,listaSalas.size());
        long ultimaMelhora=0;
        for (long i = 0; i < numIteracoes; i++) {
            // The window uses integer division: with numIteracoes 50 it is 5 iterations, and below
            // 10 it is 0, so only i==0 builds a fresh solution.
            if (((i-ultimaMelhora)<(numIteracoes/10)) || (i==0)) {
                // Construction repeats until Valida accepts the result, for as long as Heuristica
                // keeps returning invalid solutions.
                do {
                   solAt = Heuristica.obterSolucao(listaTurmas, listaSalas, construtiva_percentSalas, construtiva_percentTurmas);
                   
                } while (!Valida.isValid(listaTurmas, listaSalas, solAt));
            } else {
                solAt = solBest;
            }            
            solAt= BuscaLocal.buscaTabu(listaTurmas,listaSalas, tamanhoTabu, solAt, itMax, tipoEscolha);
            if (solAt.getCusto() < solBest.getCusto()) {
                solBest.substitui(solAt);
                ultimaMelhora=i;
            }            
        }
        // The final cost is recomputed from the map with Valida instead of being kept from the
        // search.
        solBest.setCusto(Valida.obtemCusto(solBest.getMapa(), listaTurmas, listaSalas));
    	
    }
    @Override
    public String toString() {    	
         String ret="";
         // Writes cost and swap count, then the map with one line per time slot and one
         // tab-separated column per room.
         ret=ret+"Custo:\t"+solBest.getCusto()+"\t Num de trocas:\t"+solBest.getNumTrocas()+"\n";
         int[][] bestSol=solBest.getMapa().clone();
         for (int i=0; i< bestSol.length;i++){
            for (int j=0;j<bestSol[i].length;j++){
                    ret=ret+bestSol[i][j]+"\t";
            }
            ret=ret+"\n";
         }
         ret+="\n";
    	return ret;
    }
    

}
