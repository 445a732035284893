/*
 * Substituto do Graph da biblioteca algs4 (Sedgewick e Wayne), que o Maven
 * Central nao serve: grafo nao direcionado por listas de adjacencia, com os
 * membros que BuscaLocal e CC usam.
 */
package grasp;

import java.util.ArrayList;

public class Graph {
    private ArrayList<Integer>[] adj;

    public Graph(int V){
        adj=new ArrayList[V];
        for (int v=0; v<V; v++)
            adj[v]=new ArrayList<Integer>();
    }

    //numero de vertices
    public int V(){
        return adj.length;
    }

    //aresta nao direcionada entre v e w
    public void addEdge(int v, int w){
        adj[v].add(w);
        adj[w].add(v);
    }

    //vizinhos de v
    public Iterable<Integer> adj(int v){
        // Insertion order here; algs4's Bag lists the newest neighbour first.
        return adj[v];
    }
}
