/*
 * Entry point: reads input.txt with Leitor, runs Grasp on the result and writes its best solution
 * to output.txt.
 */
package grasp;

public class MetaHeuristica {

	public static void main(String args[])
	{
		String entrada = "input.txt";
		
		Leitor leit = new Leitor();
		leit.ler(entrada);
		
			Grasp grasp = new Grasp(leit.retornaTurmas(),leit.retornaSalas(),0.4,0.7,10,100,0);
			grasp.solver(5);
			grasp.getSolBest().toFile("output.txt");
		
	}
}
