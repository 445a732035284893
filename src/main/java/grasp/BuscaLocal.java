/*
 * Runs a tabu search that improves a timetable by moving classes between pairs of rooms. Each pass
 * picks two rooms and splits their columns of the solution map (time slot by room, holding a class
 * index or -1) into one block per class. It then links blocks of different rooms that share a slot
 * and enumerates 0/1 choices per linked component, fixing at 0 any component holding a block the
 * other room cannot host. Candidates are sorted by their idle-seat change, and the first one
 * isTabu accepts is applied. Shared state sits in static fields set by buscaTabu, which must run
 * before the helpers.
 */
package grasp;

import java.util.ArrayList;
import java.util.Collections;

public class BuscaLocal
{
    /**
     * Cap on the tabu list length used by adicionaTabu, copied from buscaTabu's tamanhoTabu.
     */
    private static long tamTabu;

    /**
     * Sorted by id in buscaTabu; class and room numbers stored in the map and in blocks are used
     * as indices into these lists.
     */
    private static ArrayList<Turma> turmas;
    private static ArrayList<Sala> salas;
    /**
     * Best solution of the current buscaTabu call; this same object is what buscaTabu returns.
     */
    private static Solucao melhorSolucao;
    /**
     * Holds permutations that adicionaTabu keeps composed with later moves, checked by isTabu.
     */
    private static ArrayList<Permutacao> listaTabu;
    
    /**
     * Two blocks conflict when both hold a class in the same slot; bloco2 must have at least as
     * many entries as bloco1.
     */
    private static boolean temConflito(int[] bloco1,int[] bloco2){
        for (int i=0; i<bloco1.length;i++)
            if (bloco1[i]!=-1 && bloco2[i]!=-1){
                return true;
            }
        return false;

    }
    
    public static void imprimeVetor(int[] qqr){
        String saida="";
        for (int i=0; i<qqr.length;i++){
            saida = saida + qqr[i]+" ";
        }        
        System.out.println(saida);
    }
    
    /**
     * Propaga o valor de cada bloco definido para os demais blocos
     * da mesma componente conexa.
     */
    private static int[] completaPerm(Graph G, int[] ent){
        // Each defined entry (0 or 1) is copied onto every other vertex of its component in index
        // order, so a later defined entry wins; e.g. with component {0,2}, [1,2,2] becomes
        // [1,2,1]. The input is cloned, not changed.
        CC conec=new CC(G);
        int[] compConexa=ent.clone();
        
        for (int i=0; i<ent.length;i++){
            if (compConexa[i]!=2){
                 int val=compConexa[i];
                 for (int k=0;k<G.V();k++){
                     if (k!=i && conec.areConnected(i, k)){
                         compConexa[k]=val;
                     }
                 }
            }
        }
        return compConexa;
    }
    
    /**
     * Gera todas as combinacoes possiveis, fixando em 1 ou 0 cada
     * posicao ainda indefinida (valor 2).
     */
    private static ArrayList<int[]> geraPerm(int[] ent, int indice, Graph G){
        // Recurses left to right: a defined entry passes through, and an undefined one branches
        // into 1 then 0, each spread over its component so linked blocks never get different
        // values. With no edges, [2,2] yields [1,1], [1,0], [0,1], [0,0]; an empty array yields
        // one empty vector.
        ArrayList<int[]> ret=new ArrayList();
        if (indice>=ent.length){
            ret.add(ent.clone());
            return ret;
        }
        if (ent[indice]!=2){
            ret.addAll(geraPerm(ent, indice+1,G));
            return ret;
        }
        
        int[] add1=ent.clone();int[] add2=ent.clone();
        add1[indice]=1;add2[indice]=0;
        add1=completaPerm(G, add1).clone();
        add2=completaPerm(G, add2).clone();
        ret.addAll(geraPerm(add1, indice+1,G));
        ret.addAll(geraPerm(add2, indice+1,G));
        return ret;
    }
    
    /**
     * Builds the starting vector for geraPerm. Every block starts undefined (2) and is fixed to 0,
     * with its whole component, when its class cannot go to the other room: the class is larger
     * than that room's capacity, or it needs a resource (rec entry 1) the room lacks (entry 0).
     * Indices below blocosSala1.size() are s1's blocks tested against s2; the rest are s2's blocks
     * tested against s1.
     */
    private static int[] geraPermBasica(ArrayList<int[]> blocosSala1,ArrayList<int[]> blocosSala2, int s1, int s2, Graph grafo){
        int n=blocosSala1.size()+blocosSala2.size();
        int[] ret = new int[n];
        CC comp=new CC(grafo);
        

        /**
         * Seta todos como indefinidos
         */
        for (int i=0;i<n;i++){
            ret[i]=2;
        }

        /**
         * Caso algum teste falhe, seta todos de sua
         * Componente conexa igual a zero
         */
        for (int i=0;i<n;i++){
            int j;
            /**
             * Encontra a turma do bloco atual
             */
            if (i<blocosSala1.size()){
                /**
                 * Acha onde sao as aulas da turma no mapa de ocupacao
                 */
                for (j=0; j<blocosSala1.get(i).length && blocosSala1.get(i)[j]==-1;j++){}
                // j is the first slot holding a class; blocks from listaBlocos always have one, so
                // the index stays in range.
                int turmaAtual=blocosSala1.get(i)[j];
                if (turmas.get(turmaAtual).getTam()<=salas.get(s2).getCapacidade()){
                    for (int k=0;k<turmas.get(turmaAtual).getRec().length;k++){
                        if (turmas.get(turmaAtual).getRec()[k]==1
                                && salas.get(s2).getRec()[k]==0){
                            // Zeroing the whole component keeps every linked block on one value,
                            // which completaPerm and geraPerm rely on.
                            ret[i]=0;
                            for (int h=0; h<n; h++){
                                if (h!=i)
                                    if (comp.areConnected(h,i)){
                                        ret[h]=0;
                                    }                            
                            }
                        }
                    }
                }else{
                    ret[i]=0;
                    for (int h=0; h<n; h++){
                        if (h!=i)
                            if (comp.areConnected(h,i)){
                                ret[h]=0;
                            }
                    }                 
                }
            }else{
                //Acha onde sao as aulas da turma no mapa de ocupacao
                for (j=0; j<blocosSala2.get(i-blocosSala1.size()).length && blocosSala2.get(i-blocosSala1.size())[j]==-1;j++){}
                int turmaAtual=blocosSala2.get(i-blocosSala1.size())[j];
                if (turmas.get(turmaAtual).getTam()<=salas.get(s1).getCapacidade()){
                    for (int k=0;k<turmas.get(turmaAtual).getRec().length;k++){
                        if (turmas.get(turmaAtual).getRec()[k]==1
                                && salas.get(s1).getRec()[k]==0){
                            ret[i]=0;
                            for (int h=0; h<n; h++){
                                if (h!=i)
                                    if (comp.areConnected(h,i)){
                                        ret[h]=0;
                                    }                            
                            }
                        }
                    }
                }else{
                    ret[i]=0;
                    for (int h=0; h<n; h++){
                        if (h!=i)
                            if (comp.areConnected(h,i)){
                                ret[h]=0;
                            }
                    }                 
                }
            }
        }
        return ret;
    }
    
    

    
    /**
     * Indices 0..b1-1 are s1's blocks and b1..n-1 are s2's. Edges join only an s1 block and an s2
     * block that share a slot, so the graph is bipartite; e.g. s1 blocks A and B plus an s2 block
     * C overlapping A give n=3 and the single edge 0-2.
     */
    private static ArrayList<Permutacao> iniciaPerm(ArrayList<int[]> blocosSala1, ArrayList<int[]> blocosSala2, int s1, int s2){
        int b1=blocosSala1.size();
        int b2=blocosSala2.size();
        int n=b1+b2;
        int[][] conflitos =new int[b1][b2];
        for (int i=0; i<b1;i++)
            for (int j=0;j<b2;j++){
                if (temConflito(blocosSala1.get(i),blocosSala2.get(j))){
                    conflitos[i][j]=1;
                }
                else{
                    conflitos[i][j]=0;
                }
            }
        // Only the upper-right part is filled, which is enough because edges are added for i<j
        // only.
        int[][] matrizAdj=new int[n][n];
        
        //Cria a matriz de adjacência
        for (int i=0; i<n; i++)
            for (int j=0;j<n; j++){
                if (i<b1 && j>=b1)
                    matrizAdj[i][j]=conflitos[i][j-b1];
                else
                    matrizAdj[i][j]=0;
            }
        
         Graph grafo=new Graph(n);
        
        /**
         * Gera o grafo
         */
        for (int i=0;i<n-1;i++)
            for (int j=i+1;j<n;j++)
                if (matrizAdj[i][j]==1)
                    grafo.addEdge(i, j);
        // Blocks that cannot move are fixed before enumeration, which cuts geraPerm's branches.
        int[] perm=geraPermBasica(blocosSala1, blocosSala2, s1, s2, grafo).clone();
        ArrayList<int[]> permutacoes= new ArrayList(geraPerm(perm,0,grafo));
        ArrayList<Permutacao> ret=new ArrayList();

        /**
         * Cria as permutações, com suas determinadas perdas
         */
        if (!blocosSala1.isEmpty() || !blocosSala2.isEmpty()){
            for (int i=0;i<permutacoes.size();i++){      
                int delta=avalPerm(permutacoes.get(i), blocosSala1, blocosSala2, s1, s2);
                // Each vector becomes a candidate that carries its cost change as delta, which
                // buscaTabu sorts on.
                ret.add(new Permutacao(permutacoes.get(i), s1, s2, blocosSala1, blocosSala2, salas.size(), delta));
            }
        }
        return ret;

    }
    
    /**
     * Sums, over blocks marked 1, the change in idle seat percentage when the class goes to the
     * other room, multiplied by the number of contiguous slot runs in the block. E.g. a class of
     * 30 in s1 (capacity 40, 25% idle) going to s2 (capacity 60, 50% idle) on slots 0, 1 and 4 has
     * two runs and adds 2*25 = 50; negative sums mean fewer idle seats.
     */
    private static int avalPerm(int[] perm, ArrayList<int[]> blocosSala1, ArrayList<int[]> blocosSala2, int s1, int s2){
        int ret=0;
        for (int i=0;i<perm.length;i++){
            if (perm[i]==1){
                int j=0; int count=0; int turmaAtual=0;
                if (i<blocosSala1.size()){
                    //Procura a turma da vez
                    while(true){
                        while (j<blocosSala1.get(i).length && blocosSala1.get(i)[j]==-1) j++;
                        // Reaching the end without finding a class means the scan is past the last
                        // run, so count is not raised.
                        if(j!=blocosSala1.get(i).length){
                            turmaAtual=blocosSala1.get(i)[j];
                            count++;
                        }
                        //Procura o proximo -1
                        while (j<blocosSala1.get(i).length && blocosSala1.get(i)[j]!=-1) j++;
                        //Ao fim do bloco, contabiliza a perda
                        if (j<blocosSala1.get(i).length){

                        }
                        else{
                            // The loss is charged only once the scan reaches the end, count times,
                            // for the class seen last; ceil applies to the whole difference.
                            ret=ret+count*(int)Math.ceil(100*(1-((double)turmas.get(turmaAtual).getTam())/salas.get(s2).getCapacidade()) - 100*(1-((double)turmas.get(turmaAtual).getTam())/salas.get(s1).getCapacidade()));
                            break;
                        }
                    }
                }else{
                    //Procura a turma da vez
                    while(true){
                        while (j<blocosSala2.get(i-blocosSala1.size()).length && blocosSala2.get(i-blocosSala1.size())[j]==-1) j++;
                        if(j!=blocosSala2.get(i-blocosSala1.size()).length){
                            turmaAtual=blocosSala2.get(i-blocosSala1.size())[j];
                            count++;
                        }
                        //Procura o proximo -1
                        while (j<blocosSala2.get(i-blocosSala1.size()).length && blocosSala2.get(i-blocosSala1.size())[j]!=-1) j++;
                        //Ao fim do bloco, contabiliza a perda
                        if (j<blocosSala2.get(i-blocosSala1.size()).length){

                        }
                        else{
                            // Mirror of the s1 case: the class's own room is s2 and its target is
                            // s1.
                            ret=ret+count*(int)Math.ceil(100*(1-((double)turmas.get(turmaAtual).getTam())/salas.get(s1).getCapacidade()) - 100*(1-((double)turmas.get(turmaAtual).getTam())/salas.get(s2).getCapacidade()));
                            break;
                        }
                    }
                }
                
            }
        }
        return ret;
    }
    
    
    /**
     * Splits the two room columns of the map into blocks: one length-H array per class per room,
     * with the class index at each slot it holds in that room and -1 elsewhere. jaFoi1 and jaFoi2
     * let each class yield one block per room, in order of its first slot; e.g. column [3,3,-1,5]
     * gives [3,3,-1,-1] and [-1,-1,-1,5]. Result [0] is s1's list and [1] is s2's.
     */
    public static ArrayList<int[]>[] listaBlocos(Solucao inicial,int s1, int s2){
        int i,turma,j;
        int H=inicial.getMapa().length;
        int T=turmas.size();
        ArrayList<int[]> blocos1= new ArrayList();
        ArrayList<int[]> blocos2= new ArrayList();
        ArrayList<int[]>[] ret=new ArrayList[2];
        int[] adiciona1=new int[H];
        int[] adiciona2=new int[H];
        int[][] mapa=inicial.getMapa().clone();

        // -1 marks a free slot everywhere, so the scratch blocks start empty.
        for (i=0;i<H;i++){
            adiciona1[i]=-1;
            adiciona2[i]=-1;
        }
        
        int[] jaFoi1=new int[T];
        int[] jaFoi2=new int[T];
        for (i=0; i<T; i++){
            jaFoi1[i]=0;
            jaFoi2[i]=0;
        }
        for (i=0; i<H; i++){
            //Verifica se encontrou bloco para sala s1
            if(mapa[i][s1]!=-1){
               
                turma=mapa[i][s1];
                
                if (jaFoi1[turma]==0){
                    jaFoi1[turma]=1;
                    //Cria bloco na turma
                    for (j=0;j<H;j++)
                        if (mapa[j][s1]==turma)
                            adiciona1[j]=turma;
                    //Adiciona esse bloco a lista de blocos de s1
                    blocos1.add(adiciona1.clone());
                    // The scratch array is reset so the next class starts from an empty block; the
                    // clone already stored keeps this one.
                    for (j=0;j<H;j++)
                        adiciona1[j]=-1;
                }
            }
            //Verifica se encontrou bloco para sala s2
            if(mapa[i][s2]!=-1){
               
                turma=mapa[i][s2];
                
                if (jaFoi2[turma]==0){
                    jaFoi2[turma]=1;
                    //Cria bloco na turma
                    for (j=0;j<H;j++)
                        if (mapa[j][s2]==turma)
                            adiciona2[j]=turma;
                    //Adiciona esse bloco a lista de blocos de s2
                    blocos2.add(adiciona2.clone());
                    for (j=0;j<H;j++)
                        adiciona2[j]=-1;
                }
            }
        }
        
        ret[0]= new ArrayList(blocos1);
        ret[1]= new ArrayList(blocos2);
        return ret;
    }
    
    /**
     * The identity is always tabu, since it changes nothing. Any other p is tabu when p composed
     * with some stored entry is the identity.
     */
    public static boolean isTabu(Permutacao p){
        Permutacao temp=new Permutacao(p.getMapa().length, p.getMapa()[0].length);
        if (p.isId()){
            return true;
        }
        else{
            for (int i=0;i<listaTabu.size();i++){
                temp=p.compoePerm(listaTabu.get(i));
                if (temp.isId()){
                    return true;
                }
            }
        }
        return false;
    }
    
    
    /**
     * Rebuilds the list with a copy of p first, followed by the older entries each composed with
     * p, so stored entries stay composed with every later move. The window runs from fim-tamTabu
     * up to but not including the last entry, which leaves out the identity appended by the
     * previous call. A non-identity p is then followed by a fresh identity of the same size.
     */
    public static void adicionaTabu(Permutacao p){
        ArrayList<Permutacao> aux=new ArrayList();
        if(listaTabu.size()>0){
            int fim=listaTabu.size()-1;
            int ini= (int) ((fim-tamTabu)<0 ? 0: (fim-tamTabu));
            
            
            
            aux.addAll(listaTabu.subList( ini,fim));
            listaTabu.clear();
            listaTabu.add(new Permutacao(p));
            
            
            
            for (int i=0; i<aux.size();i++){
                listaTabu.add(new Permutacao(aux.get(i).compoePerm(p)));
            }
            // Removes the entries from index tamTabu-1 up to the one before the last.
            if (listaTabu.size()>tamTabu){
                listaTabu.removeAll(listaTabu.subList((int)tamTabu-1,listaTabu.size()-1));
            }
        }
        else{
            listaTabu.add(p);
        }
        if (!p.isId()) {
            Permutacao id = new Permutacao(p);
            id.tornaId();
            listaTabu.add(id);
        }
    }
    
    /**
     * Resets the list to one identity the size of its first entry; the list must be non-empty,
     * which buscaTabu ensures by adding the identity at the start of each pass.
     */
    public static void limpaTabu(){
        Permutacao p=new Permutacao(listaTabu.get(0));
        p.tornaId();
        listaTabu.clear();
        listaTabu.add(p);
        
    }
     
    /**
     * Picks the two rooms whose worst idle percentage, ceil(100*(1 - size/capacity)) over the
     * classes placed there, is highest; e.g. a class of 30 in a room of 40 scores 25. Ties keep
     * the earlier room. The pair comes back in ascending order, and if both picks are the same
     * room, the next room is paired with it, or the previous one for the last room.
     */
    public static int[] escolheSalas(ArrayList<Turma> listaTurmas, ArrayList<Sala> listaSalas, Solucao atual){
        int[] ret=new int[2];
        int pior=Integer.MIN_VALUE;
        int segPior=Integer.MIN_VALUE;
        int piorSala=0;
        int segPiorSala=1;
        int piorAtual, turmaAtual, salaAtual, alAtual;
        for (int j=0; j<atual.getMapa()[0].length; j++){
            piorAtual=Integer.MIN_VALUE;
            for(int i=0;i<atual.getMapa().length;i++){
                //Existe aula
                if (atual.getMapa()[i][j]!=-1){
                    turmaAtual=atual.getMapa()[i][j];
                    salaAtual=j;
                    alAtual=(int)Math.ceil(100*(1-((double)listaTurmas.get(turmaAtual).getTam())/listaSalas.get(salaAtual).getCapacidade()));
                    if (alAtual>piorAtual)
                        piorAtual=alAtual;
                }
            }
            // A room with no classes scores 0 instead of the sentinel.
            if (piorAtual==Integer.MIN_VALUE)
                piorAtual=0;
            if (piorAtual>pior){
                segPior=pior;
                segPiorSala=piorSala;
                pior=piorAtual;
                piorSala=j;
            }else if (piorAtual>segPior){
                segPior=piorAtual;
                segPiorSala=j;
            }
        }
        if (piorSala<segPiorSala){
            ret[0]=piorSala;
            ret[1]=segPiorSala;
        }else if(segPiorSala<piorSala){
            ret[0]=segPiorSala;
            ret[1]=piorSala;
        }else if (piorSala<salas.size()-1){
            ret[0]=piorSala;
            ret[1]=piorSala+1;
        }else{
            ret[0]=piorSala-1;
            ret[1]=piorSala;
        }
        return ret;
        
    }
    
    
    /**
     * Escolhe sala aleatoriamente
     */
    public static int[] escolheSalas(){
        int[] ret=new int[2];    
        ret[1]=0;
        // ret[0] falls in 0..S-2, so a larger index remains; ret[1] is redrawn until it exceeds
        // ret[0], giving s1 < s2 as in the other overload.
        ret[0]=(int)(Math.random()*(salas.size()-1));
        while(ret[1]<=ret[0]){
            ret[1]=(int)(Math.random()*salas.size());
        }
        return ret;
    }
    
    /**
     * Recebe uma solução inicial, itera sobre as soluções perturbando a atual
     * a cada iteração, e retorna a melhor ao final.
     * @param listaTurmas Lista de todas as turmas a serem consideradas
     * @param listaSalas Lista das salas presentes no problema
     * @param tamanhoTabu Tamanho da lista tabu.
     * @param inicial Solução inicial
     * @param itMax Número máximo de iterações entre melhorias na solução
     * @param tipo Critério de escolha de salas. 0 pra aleatório, outros para mais promissoras.
     * @return a melhor solução encontrada
     */
    public static Solucao buscaTabu(ArrayList<Turma> listaTurmas, ArrayList<Sala> listaSalas, long tamanhoTabu,Solucao inicial, long itMax, int tipo){

         // Sorting works in place, so the caller's lists are reordered as well.
         turmas=listaTurmas;
         Collections.sort(turmas, Turma.ID_ORDER);
         salas=listaSalas;
         Collections.sort(salas, Sala.ID_ORDER);
         tamTabu=tamanhoTabu;
         listaTabu=new ArrayList();
         ArrayList<Permutacao> listaPermutacoes=new ArrayList<Permutacao>();
         // H and S come from the first room's occupancy length and the room count; they size the
         // identity permutation added on every pass.
         int H= salas.get(0).getOcupacao().length;
         int S= salas.size();
         Permutacao pId=new Permutacao(H,S);
         Permutacao atualPerm=new Permutacao(H,S);
         int s1=-1; int s2=-1;
         Solucao atualSolucao=new Solucao(inicial);
         melhorSolucao=new Solucao(inicial);
         //Será usado para encerrar loop
         long melhorit=0;
         //Pares de salas escolhidas
         int[] escolha=new int[2];
         int[] escolhaAnt=new int[2];
         long j=0;
         // Each pass first adds the identity to the tabu list, then tries one move between two
         // rooms.
         do{
             adicionaTabu(pId);
             //Escolha de salas
             if (tipo==0)
                 escolha=escolheSalas();
             else{
                escolha=escolheSalas(turmas,salas,atualSolucao);
                // A greedy pick equal to the previous pair is replaced by a random pair; s1 is -1
                // only on the first pass, when there is no previous pair.
                if (s1!=-1 && escolha[1]==escolhaAnt[1] && escolha[0]==escolhaAnt[0])
                    escolha=escolheSalas();
                escolhaAnt=escolha.clone();
             }
             s1=escolha[0];
             s2=escolha[1];
             //Uma lista de blocos para s1 e outra para s2
             ArrayList<int[]>[] blocos= listaBlocos(atualSolucao,s1,s2).clone();
             //Zera Lista
             listaPermutacoes.clear();
             //Gera Permutacoes Viaveis
             listaPermutacoes.addAll(iniciaPerm(blocos[0],blocos[1],s1,s2));
             //Ordenar Lista de Permutacoes
             //Escolher a primeira na lista que não está em tabu
             Collections.sort(listaPermutacoes,Permutacao.DELTA_ORDER);
             //Pula permutações que estão na tabu
             int i;
             // Stops at the first candidate, in delta order, that isTabu lets through; if all are
             // tabu, i equals the size and the solution is left as it is this pass.
             for (i=0;i<listaPermutacoes.size() && isTabu(listaPermutacoes.get(i));i++){}
             //Atualiza solucao se tiver permutacoes legais
             if (i<listaPermutacoes.size()){
                 atualPerm=listaPermutacoes.get(i);
                 atualSolucao.substitui(atualPerm.aplicaPerm(atualSolucao));

                 // An improvement is copied into the best solution, the tabu list is cleared and
                 // the stopping count restarts.
                 if(atualSolucao.getCusto()<melhorSolucao.getCusto()){
                     melhorSolucao.substitui(atualSolucao);
                     limpaTabu();
                     melhorit=j;
                 }
                   adicionaTabu(atualPerm);
             }
             // The search ends after itMax+1 passes without improvement; with itMax 2 and no gain,
             // passes 0, 1 and 2 run, and j=3 ends the loop.
             j++;
         }while((j-melhorit)<=itMax);
        return melhorSolucao;
    }
}
