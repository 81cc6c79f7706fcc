-- The reference lists that the sign-up and the profile offer, and the home's menu items: no server
-- or download carries them, so they ship with the app and fill the new database.

-- The Brazilian states, their server ids in the order of their codes.
INSERT INTO estado (id, nome, codigo) VALUES
  (1, 'Acre', 'AC'),
  (2, 'Alagoas', 'AL'),
  (3, 'Amazonas', 'AM'),
  (4, 'Amapá', 'AP'),
  (5, 'Bahia', 'BA'),
  (6, 'Ceará', 'CE'),
  (7, 'Distrito Federal', 'DF'),
  (8, 'Espírito Santo', 'ES'),
  (9, 'Goiás', 'GO'),
  (10, 'Maranhão', 'MA'),
  (11, 'Minas Gerais', 'MG'),
  (12, 'Mato Grosso do Sul', 'MS'),
  (13, 'Mato Grosso', 'MT'),
  (14, 'Pará', 'PA'),
  (15, 'Paraíba', 'PB'),
  (16, 'Pernambuco', 'PE'),
  (17, 'Piauí', 'PI'),
  (18, 'Paraná', 'PR'),
  (19, 'Rio de Janeiro', 'RJ'),
  (20, 'Rio Grande do Norte', 'RN'),
  (21, 'Rondônia', 'RO'),
  (22, 'Roraima', 'RR'),
  (23, 'Rio Grande do Sul', 'RS'),
  (24, 'Santa Catarina', 'SC'),
  (25, 'Sergipe', 'SE'),
  (26, 'São Paulo', 'SP'),
  (27, 'Tocantins', 'TO');

-- Countries; Brazil is 33, the id that the code takes for it.
INSERT INTO pais (id, nome) VALUES
  (3, 'Alemanha'),
  (10, 'Argentina'),
  (33, 'Brasil'),
  (45, 'Chile'),
  (49, 'Colômbia'),
  (73, 'Estados Unidos'),
  (172, 'Paraguai'),
  (177, 'Portugal'),
  (233, 'Uruguai');

-- Occupation areas with their professional councils; Medicina is 1 and Outros profissionais 10,
-- the ids of OccupationArea.
INSERT INTO area_atuacao (id, nome, conselhoRegional) VALUES
  (1, 'Medicina', 'CRM'),
  (2, 'Enfermagem', 'COREN'),
  (3, 'Farmácia', 'CRF'),
  (4, 'Odontologia', 'CRO'),
  (5, 'Fisioterapia', 'CREFITO'),
  (6, 'Nutrição', 'CRN'),
  (10, 'Outros profissionais', NULL);

-- Medical specialties, with the ids that the home's recommendations and the news feed name.
INSERT INTO especialidade (especialidadeId, descricao) VALUES
  (3, 'Anestesiologia'),
  (6, 'Cardiologia'),
  (10, 'Cirurgia Geral'),
  (15, 'Clínica Médica'),
  (20, 'Gastroenterologia'),
  (23, 'Ginecologia e Obstetrícia'),
  (39, 'Neurologia'),
  (42, 'Ortopedia e Traumatologia'),
  (46, 'Pediatria');

-- Universities.
INSERT INTO universidade (universidadeId, nome) VALUES
  (1, 'Universidade de São Paulo'),
  (2, 'Universidade Federal do Rio de Janeiro'),
  (3, 'Universidade Federal de Minas Gerais'),
  (4, 'Universidade Federal de São Paulo'),
  (5, 'Universidade Estadual de Campinas');

-- The home's items of menus 1 and 2 (the content download fills the menus, categories and contents):
-- each opens its category, CID (129) the CID search; Cardiologia holds a paid content, so its type is paying (1), the
-- others free (2). The icons are PNGs in Base64, one plain colour each: icon_on (pressed or checked) a darker shade of
-- the category's colour, icon_off the colour itself, icon_padlock (a paying item for a free user) dark grey.
INSERT INTO menu_item (menuItemId, id_menu, ordem, categoryId, userTypeId, name, color, icon_on, icon_off, icon_padlock) VALUES
  (1, 1, 0, 10, 1, 'Cardiologia', '#C62828',
   'iVBORw0KGgoAAAANSUhEUgAAAGAAAABgCAYAAADimHc4AAAAnUlEQVR42u3RMQ0AMAzAsPBnULQrjEqTjxCIm3q6KxMAABAAAAIAQAAACAAAAQAgAAAEAIAAABAAAAIAQAAACAAAAQAgAAAEAIAAABAAAAIAQAAACAAAAQAgAAAEAIAAABAAAAIAQAAACAAAAQAgAAAEAAAAEwAAEAAAAgBAAAAIAAABACAAAAQAgAAAEAAAAgBAAAAIAAABACAAP7THsWNYyGIFSwAAAABJRU5ErkJggg==',
   'iVBORw0KGgoAAAANSUhEUgAAAGAAAABgCAYAAADimHc4AAAAm0lEQVR42u3RMQ0AAAjAsPk3DTJISI8ZWJsa3ZUJAAAIAAABACAAAAQAgAAAEAAAAgBAAAAIAAABACAAAAQAgAAAEAAAAgBAAAAIAAABACAAAAQAgAAAEAAAAgBAAAAIAAABACAAAAQAgAAAEAAAAgAAgAkAAAgAAAEAIAAABACAAAAQAAACAEAAAAgAAAEAIAAABACAAAAQgA8tfB68KstWzqUAAAAASUVORK5CYII=',
   'iVBORw0KGgoAAAANSUhEUgAAAGAAAABgCAYAAADimHc4AAAAnUlEQVR42u3RQQ0AAAgDsVmZf5Egg4T0cQauaTu6KyYAACAAAAQAgAAAEAAAAgBAAAAIAAABACAAAAQAgAAAEAAAAgBAAAAIAAABACAAAAQAgAAAEAAAAgBAAAAIAAABACAAAAQAgAAAEAAAAgBAAAAIAAAAJgAAIAAABACAAAAQAAACAEAAAAgAAAEAIAAABACAAAAQAAACAEAAPrTVt8rgJrcSkQAAAABJRU5ErkJggg=='),
  (2, 1, 1, 20, 2, 'Pediatria', '#C62828',
   'iVBORw0KGgoAAAANSUhEUgAAAGAAAABgCAYAAADimHc4AAAAnUlEQVR42u3RQQ0AAAgDsfl3MLUgg4T0cQauaTq6KyYAACAAAAQAgAAAEAAAAgBAAAAIAAABACAAAAQAgAAAEAAAAgBAAAAIAAABACAAAAQAgAAAEAAAAgBAAAAIAAABACAAAAQAgAAAEAAAAgBAAAAIAAAAJgAAIAAABACAAAAQAAACAEAAAAgAAAEAIAAABACAAAAQAAACAEAAPrTLyOiTeqk4cgAAAABJRU5ErkJggg==',
   'iVBORw0KGgoAAAANSUhEUgAAAGAAAABgCAYAAADimHc4AAAAnElEQVR42u3RMQ0AAAzDsPIn3cGoNPkIgThNq10xAQAAAQAgAAAEAIAAABAAAAIAQAAACAAAAQAgAAAEAIAAABAAAAIAQAAACAAAAQAgAAAEAIAAABAAAAIAQAAACAAAAQAgAAAEAIAAABAAAAIAQAAAADABAAABACAAAAQAgAAAEAAAAgBAAAAIAAABACAAAAQAgAAAEAAAAvChA4LvmkZj8blCAAAAAElFTkSuQmCC',
   'iVBORw0KGgoAAAANSUhEUgAAAGAAAABgCAYAAADimHc4AAAAnUlEQVR42u3RQQ0AAAgDsVmZf5Egg4T0cQauaTu6KyYAACAAAAQAgAAAEAAAAgBAAAAIAAABACAAAAQAgAAAEAAAAgBAAAAIAAABACAAAAQAgAAAEAAAAgBAAAAIAAABACAAAAQAgAAAEAAAAgBAAAAIAAAAJgAAIAAABACAAAAQAAACAEAAAAgAAAEAIAAABACAAAAQAAACAEAAPrTVt8rgJrcSkQAAAABJRU5ErkJggg=='),
  (3, 2, 0, 129, 2, 'CID', '#C62828',
   'iVBORw0KGgoAAAANSUhEUgAAAGAAAABgCAYAAADimHc4AAAAnUlEQVR42u3RQQ0AAAgDsUmcfzMgg4T0cQauaTu6KyYAACAAAAQAgAAAEAAAAgBAAAAIAAABACAAAAQAgAAAEAAAAgBAAAAIAAABACAAAAQAgAAAEAAAAgBAAAAIAAABACAAAAQAgAAAEAAAAgBAAAAIAAAAJgAAIAAABACAAAAQAAACAEAAAAgAAAEAIAAABACAAAAQAAACAEAAPrRjYaAMcKUZZwAAAABJRU5ErkJggg==',
   'iVBORw0KGgoAAAANSUhEUgAAAGAAAABgCAYAAADimHc4AAAAnElEQVR42u3RQQ0AAAgDscmfa5BBQvo4A9e0Hd0VEwAAEAAAAgBAAAAIAAABACAAAAQAgAAAEAAAAgBAAAAIAAABACAAAAQAgAAAEAAAAgBAAAAIAAABACAAAAQAgAAAEAAAAgBAAAAIAAABACAAAAQAAAATAAAQAAACAEAAAAgAAAEAIAAABACAAAAQAAACAEAAAAgAAAEAIAAfWidjQXTLOS7IAAAAAElFTkSuQmCC',
   'iVBORw0KGgoAAAANSUhEUgAAAGAAAABgCAYAAADimHc4AAAAnUlEQVR42u3RQQ0AAAgDsVmZf5Egg4T0cQauaTu6KyYAACAAAAQAgAAAEAAAAgBAAAAIAAABACAAAAQAgAAAEAAAAgBAAAAIAAABACAAAAQAgAAAEAAAAgBAAAAIAAABACAAAAQAgAAAEAAAAgBAAAAIAAAAJgAAIAAABACAAAAQAAACAEAAAAgAAAEAIAAABACAAAAQAAACAEAAPrTVt8rgJrcSkQAAAABJRU5ErkJggg==');
