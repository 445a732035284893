/*
 * Substituto do CC da biblioteca algs4 (Sedgewick e Wayne), que o Maven
 * Central nao serve: componentes conexas de um Graph por busca em
 * profundidade.
 */
package grasp;

public class CC {
    private int[] comp;

    public CC(Graph G){
        comp=new int[G.V()];
        for (int v=0; v<G.V(); v++)
            comp[v]=-1;
        int cont=0;
        for (int v=0; v<G.V(); v++)
            if (comp[v]==-1){
                marca(G, v, cont);
                cont++;
            }
    }

    //busca em profundidade a partir de v, marcando a componente c
    private void marca(Graph G, int v, int c){
        comp[v]=c;
        for (int w : G.adj(v))
            if (comp[w]==-1)
                marca(G, w, c);
    }

    public boolean areConnected(int v, int w){
        return comp[v]==comp[w];
    }
}
