package grasp;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * A class with its size, a 0/1 resource vector and its aulas; ID_ORDER sorts by ascending Id and
 * TAM_ORDER by descending size.
 */
public class Turma {
	//instance variables
	private int Id;
	private int tam;
	private int[] rec;
	
	private ArrayList<Aula> aulas;

	//getters
	public int getId() {
		return Id;
	}
	public int getTam() {
		return tam;
	}
	public int[] getRec() {
		return rec;
	}
	public ArrayList<Aula> getAulas() {
		return aulas;
	}
	
	//setters
	private void setId(int Id) {
		this.Id = Id;
	}
	public void setTam(int tam) {
		this.tam = tam;
	}
	public void setRec(int[] rec) {
		this.rec = rec;
	}
	
	//static variables
	public static final Comparator<Turma> TAM_ORDER = new tamOrder();
	public static final Comparator<Turma> ID_ORDER = new idOrdem();
	
	//Construtor
	public Turma(int Id, int tam, int[] rec) {
		this.setId(Id);
		this.setTam(tam);
		this.setRec(rec);
		this.aulas = new ArrayList<Aula>();
	}
	//construtor para turma virtual (fantasma)
	public Turma(int Id) {
		this.setId(Id);
		this.aulas = new ArrayList<Aula>();
	}
	//metodo para ver se as turmas dado seu tamanho e recurso necessarios é compativel com a sala s1
	public boolean isCompativel(Sala s1) {
		// A fantasma room accepts any class, whatever its size or resources.
		if(s1.isFantasma()) return true;
		if(this.tam > s1.getCapacidade()) return false;
		// rec[i] == 1 means resource i is required. The room's rec must be at least as long as
		// this one.
		for(int i = 0; i < rec.length; i++) {
			if(this.rec[i] == 1)
				if(s1.getRec()[i] == 0) 
					return false;
		}
		return true;
	}
	//metodo chamado para todas as aulas da turma verificarem a compativilidade com a sala s1
	public boolean todasAulas(Sala s1) {
		if(s1.isFantasma()) return true;
		// Size and resources are checked once before the per-aula conflict scan over the class's
		// aulas.
		if(!this.isCompativel(s1)) return false;
		for(int i = 0; i < aulas.size(); i++) {
			if(aulas.get(i).temConflito(s1)) return false;
		}
		return true;
	}
	//metodo para adicionar uma aula a uma turma
	public void adicionaAula(Aula a1) {
		aulas.add(a1);
	}
	//método para comparar turmas através de seus tamanhos
	private static class tamOrder implements Comparator<Turma> {

		@Override
		public int compare(Turma t1, Turma t2) {
			// Descending order, so the largest classes come first.
			if(t1.tam > t2.tam) {
				return -1;
			}else if(t1.tam < t2.tam) {
				return 1;
			}else {
				return 0;
			}
		}
		
	}
	//método para comparar turmas através de seus Ids
	private static class idOrdem implements Comparator<Turma>{

		@Override
		public int compare(Turma t1, Turma t2) {
			if(t1.Id < t2.Id){
				return -1;
			}else if(t1.Id > t2.Id){
				return 1;
			}else{
				return 0;
			}
		}	
	}
	//representação em tela da turma para depuração
	public String toString() {
		String ret = "";
		ret = "Id: " + this.Id  + "\t Tam: " + this.tam + "\t # Aulas: " + this.aulas.size() + "\n";
		
		return ret;
	}
	
}
