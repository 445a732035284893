package grasp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

public class MetaHeuristicaTest {
	/**
	 * Resolved against the working directory, so tests must run from the folder that holds
	 * input.txt; every copy below starts from this file.
	 */
	private static final String INSTANCIA = new File("input.txt").getAbsolutePath();
	//pasta das classes compiladas: fora do jar, Leitor le input.txt nela
	private static File pasta;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	//Grasp repete a construtiva ate achar solucao valida: um erro vira laco sem fim
	@Rule
	public Timeout limite = Timeout.seconds(60);

	@BeforeClass
	public static void copiaInstancia() throws Exception {
		// Folder or jar holding the compiled classes; going through toURI decodes escapes such as
		// %20 that getPath would keep.
		pasta = new File(MetaHeuristica.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		// REPLACE_EXISTING lets a run go ahead when an earlier one stopped before limpaPasta
		// removed the copy.
		Files.copy(new File(INSTANCIA).toPath(), new File(pasta, "input.txt").toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	//o jar e montado depois dos testes a partir desta pasta
	@AfterClass
	public static void limpaPasta() {
		new File(pasta, "input.txt").delete();
	}

	//confere no relatorio de Valida que nenhuma regra foi quebrada
	private static void semErros(String relatorio) {
		// The tab before 0 and the newline after it mean a count of 10 does not match.
		assertTrue(relatorio, relatorio.contains("completamente alocadas:\t0\n"));
		assertTrue(relatorio, relatorio.contains("menores que as Turmas:\t0\n"));
		assertTrue(relatorio, relatorio.contains("recursos exigidos:\t0\n"));
	}

	private String relatorio(Solucao sol) throws Exception {
		// Written inside the per-test TemporaryFolder, so nothing is left in the class folder.
		sol.toFile(tmp.getRoot().getPath(), "sol.txt");
		return Valida.fazTudo(INSTANCIA, new File(tmp.getRoot(), "sol.txt").getPath());
	}

	@Test
	public void programaGravaAlocacaoValidaAoLado() throws Exception {
		//o programa roda de uma copia das classes numa pasta com espaco e acento no nome
		File copia = tmp.newFolder("pasta com espaço");
		new File(copia, "grasp").mkdir();
		for (File classe : new File(pasta, "grasp").listFiles())
			Files.copy(classe.toPath(), new File(copia, "grasp/" + classe.getName()).toPath());
		Files.copy(new File(INSTANCIA).toPath(), new File(copia, "input.txt").toPath());
		// With the platform loader as parent, grasp classes load from the copy rather than the
		// test classpath, so main reads the input.txt placed beside them.
		try (URLClassLoader carregador = new URLClassLoader(new URL[] {copia.toURI().toURL()}, ClassLoader.getPlatformClassLoader())) {
			// The cast passes the empty array as the one String[] argument instead of spreading it
			// as varargs.
			carregador.loadClass("grasp.MetaHeuristica").getMethod("main", String[].class).invoke(null, (Object) new String[0]);
		}
		File saida = new File(copia, "output.txt");
		List<String> linhas = Files.readAllLines(saida.toPath());
		assertEquals("#SOLUCAO", linhas.get(0));
		// Header, then one row per hour (10 in this instance) with one column per room (4).
		for (int h = 1; h <= 10; h++)
			assertEquals(4, linhas.get(h).split("\t").length);
		semErros(Valida.fazTudo(INSTANCIA, saida.getPath()));
	}

	@Test
	public void relatorioApontaCadaErroETrocas() throws Exception {
		//turma 2 sem a hora 3, turma 4 na sala 2 (menor) as 7h, turma 1 na sala 3 (sem recurso 1)
		File sol = tmp.newFile("erros.txt");
		Files.write(sol.toPath(), Arrays.asList("#SOLUCAO",
				"-1\t3\t0\t1", "-1\t3\t0\t1", "2\t-1\t-1\t1", "-1\t-1\t-1\t-1", "2\t4\t-1\t-1",
				"-1\t4\t0\t-1", "5\t4\t0\t-1", "5\t-1\t4\t-1", "5\t3\t-1\t-1", "5\t3\t-1\t-1"));
		String rel = Valida.fazTudo(INSTANCIA, sol.getPath());
		// Each pattern checks the count and the list of offending turmas together.
		assertTrue(rel, rel.contains("completamente alocadas:\t1\nTurmas:\t2\t\n"));
		assertTrue(rel, rel.contains("menores que as Turmas:\t1\nTurmas:\t4\t\n"));
		assertTrue(rel, rel.contains("recursos exigidos:\t1\nTurmas:\t1\t\n"));
		assertTrue(rel, rel.contains("Custo da Alocacao:\t\t220\n"));
		assertTrue(rel, rel.contains("Trocas de Salas:\t1\nTurmas:\t4\t\n"));
	}

	@Test
	public void graspComSalasMaisPromissorasGravaSolucaoComCusto() throws Exception {
		Leitor leit = new Leitor();
		leit.ler("input.txt");
		Grasp grasp = new Grasp(leit.retornaTurmas(), leit.retornaSalas(), 0.4, 0.7, 10, 100, 1);
		grasp.solver(10);
		Solucao melhor = grasp.getSolBest();
		assertTrue(grasp.toString().startsWith("Custo:\t" + melhor.getCusto() + "\t"));
		String rel = relatorio(melhor);
		assertEquals("#SOLUCAO\t\t CUSTO:\t" + melhor.getCusto(),
				Files.readAllLines(new File(tmp.getRoot(), "sol.txt").toPath()).get(0));
		semErros(rel);
		assertTrue(rel, rel.contains("Custo da Alocacao:\t\t" + melhor.getCusto() + "\n"));
	}

	@Test
	public void buscaTabuAleatoriaReduzCustoReal() throws Exception {
		Leitor leit = new Leitor();
		leit.ler("input.txt");
		ArrayList<Turma> turmas = leit.retornaTurmas();
		ArrayList<Sala> salas = leit.retornaSalas();
		//cada hora de aula na maior sala livre que a comporta
		int[][] mapa = { {0, 1, -1, 3}, {0, 1, -1, 3}, {1, -1, -1, 2}, {-1, -1, -1, 2}, {4, -1, -1, 2},
				{0, -1, -1, 4}, {0, -1, 5, 4}, {5, -1, -1, 4}, {5, -1, -1, 3}, {5, -1, -1, 3} };
		Solucao inicial = new Solucao(mapa, Valida.obtemCusto(mapa, turmas, salas), 3);
		assertTrue(Valida.isValid(turmas, salas, inicial));
		//salas mais promissoras: a de maior ociosidade (3, 67%) e a seguinte (0, 50%)
		assertArrayEquals(new int[] {0, 3}, BuscaLocal.escolheSalas(turmas, salas, inicial));
		Solucao fim = BuscaLocal.buscaTabu(turmas, salas, 10, inicial, 100, 0);
		// Cost is recomputed from the map, so a stale cost stored in the Solucao cannot make the
		// test pass.
		assertTrue(Valida.obtemCusto(fim.getMapa(), turmas, salas) < inicial.getCusto());
		semErros(relatorio(fim));
	}

	@Test
	public void construtivaQuebraTurmaQueNaoCabeInteiraEmUmaSala() throws Exception {
		//turma 0 so cabe na sala 0 (recurso), turma 1 so na sala 1; as duas aulas da turma 2 trocam de sala
		ArrayList<Turma> turmas = new ArrayList<Turma>();
		turmas.add(new Turma(0, 10, new int[] {1, 0}));
		turmas.add(new Turma(1, 10, new int[] {0, 1}));
		turmas.add(new Turma(2, 10, new int[] {0, 0}));
		turmas.get(0).adicionaAula(new Aula(new int[] {1, 0, 0}));
		turmas.get(1).adicionaAula(new Aula(new int[] {0, 0, 1}));
		turmas.get(2).adicionaAula(new Aula(new int[] {1, 0, 0}));
		turmas.get(2).adicionaAula(new Aula(new int[] {0, 0, 1}));
		ArrayList<Sala> salas = new ArrayList<Sala>();
		salas.add(new Sala(1, 20, new int[] {1, 0}, 3));
		salas.add(new Sala(2, 20, new int[] {0, 1}, 3));
		Grasp grasp = new Grasp(turmas, salas, 0.4, 0.7, 10, 100, 0);
		grasp.solver(3);
		// Rows are hours and columns rooms: turma 2 is in room 1 at hour 0 and in room 0 at hour
		// 2.
		assertEquals("[[0, 2], [-1, -1], [2, 1]]", Arrays.deepToString(grasp.getSolBest().getMapa()));
		assertEquals(200, grasp.getSolBest().getCusto());
	}

	@Test
	public void buscaTabuTerminaQuandoAsTrocasNaoMudamOCusto() {
		//duas salas iguais: levar a turma de uma para a outra empata com a melhor solucao
		ArrayList<Turma> turmas = new ArrayList<Turma>();
		turmas.add(new Turma(0, 10, new int[] {0}));
		turmas.get(0).adicionaAula(new Aula(new int[] {1, 0}));
		ArrayList<Sala> salas = new ArrayList<Sala>();
		salas.add(new Sala(1, 20, new int[] {0}, 2));
		salas.add(new Sala(2, 20, new int[] {0}, 2));
		int[][] mapa = { {0, -1}, {-1, -1} };
		// The call has to return within the Timeout rule, and the tie must leave the cost at 50.
		assertEquals(50, BuscaLocal.buscaTabu(turmas, salas, 10, new Solucao(mapa, 50, 0), 10, 0).getCusto());
	}
}
